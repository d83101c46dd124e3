package hzy.app.networklibrary.base;

import io.reactivex.disposables.Disposable;

/**
 * What BaseActivity, BaseFragment and BaseDialogFragment share for BaseRequestUtil: the states of
 * their empty layout, and the requests that end with them.
 */
public interface EmptyViewHost {
    void showEmptyLoading();

    void showEmptyNoDataView();

    void showEmptyErrorView(String errorInfo);

    void showEmptyContentView();

    void addDisposable(Disposable disposable);
}
