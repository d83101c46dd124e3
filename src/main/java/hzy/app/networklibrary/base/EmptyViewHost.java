package hzy.app.networklibrary.base;

import android.view.View;

import io.reactivex.disposables.Disposable;

/**
 * What BaseActivity, BaseFragment and BaseDialogFragment share for BaseRequestUtil: the states of
 * their empty layout, and the requests that end with them.
 */
public interface EmptyViewHost {
    View getEmptyLayout();

    void retry();

    void addDisposable(Disposable disposable);

    /** False while a fragment has no view, so there is no empty layout to show states in. */
    default boolean hasEmptyLayout() {
        return true;
    }

    default void showEmptyLoading() {
        if (hasEmptyLayout()) {
            EmptyViewHelper.show(getEmptyLayout(), EmptyViewHelper.LOADING, null, null);
        }
    }

    default void showEmptyNoDataView() {
        if (hasEmptyLayout()) {
            EmptyViewHelper.show(getEmptyLayout(), EmptyViewHelper.NO_DATA, null, null);
        }
    }

    default void showEmptyErrorView(String errorInfo) {
        if (hasEmptyLayout()) {
            EmptyViewHelper.show(getEmptyLayout(), EmptyViewHelper.ERROR, errorInfo, this::retry);
        }
    }

    default void showEmptyContentView() {
        if (hasEmptyLayout()) {
            EmptyViewHelper.hide(getEmptyLayout());
        }
    }
}
