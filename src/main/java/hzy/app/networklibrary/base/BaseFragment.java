package hzy.app.networklibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hzy.app.networklibrary.util.EventBusUtil;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base page: onCreateView inflates getLayoutId() into mView; the subclass calls initRootLayout()
 * when the page is visible, which runs initView(mView) then initData() once for that view.
 */
public abstract class BaseFragment extends Fragment implements EmptyViewHost {

    private BaseActivity mContext;
    private View mView;
    private boolean isInitView;
    private boolean isInitRoot;
    private int pageNum = 1;
    private boolean isLastPage;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        isInitView = true;
        return mView;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        isInitView = false;
        isInitRoot = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    public void initRootLayout() {
        if (isInitRoot || mView == null) {
            return;
        }
        initView(mView);
        isInitRoot = true;
        initData();
    }

    public abstract int getLayoutId();

    public void initView(View mView) {
    }

    public void initData() {
    }

    public void retry() {
    }

    public View getEmptyLayout() {
        return null;
    }

    /**
     * Asks the page to load its data again (the map page calls it on its child).
     */
    public void requestSearchData(boolean isFirst) {
    }

    /**
     * True when location updates must no longer replace the page's start address.
     */
    public boolean isDisallowGeoLocation() {
        return false;
    }

    /**
     * Shown and not hidden, by a pager (user visible hint) or by a transaction.
     */
    public boolean isUserVisible() {
        return getUserVisibleHint() && !isHidden();
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public View getMView() {
        return mView;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    @Override
    public boolean hasEmptyLayout() {
        return mView != null;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
