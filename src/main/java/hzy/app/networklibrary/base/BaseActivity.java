/*
 * Sets up a screen in a fixed order and tears it down again. onCreate readies the request helper,
 * sets the layout from getLayoutId and registers with the event bus, and only then calls initView,
 * so subclasses find their views and can start requests there. Requests started for this screen
 * are kept in disposables through addDisposable. onDestroy drops them, closes the loading dialog
 * and unregisters before the framework destroys the screen.
 */
package hzy.app.networklibrary.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hzy.app.networklibrary.util.EventBusUtil;
import hzy.app.networklibrary.util.UserInfoUtilKt;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base screen: the layout of getLayoutId(), then initView(); EventBus registration while it lives
 * when it declares @Subscribe methods; the loading dialog and the states of getEmptyLayout().
 */
public abstract class BaseActivity extends FragmentActivity implements EmptyViewHost {

    private BaseActivity mContext;
    private Dialog loadingDialog;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must come before initView, since requests made there need the application context for
        // the base address and the user id.
        BaseRequestUtil.init(getApplicationContext());
        setContentView(getLayoutId());
        EventBusUtil.register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Disposing the stored requests means no answer arrives after the screen is gone.
        disposables.clear();
        showDialogLoading(false);
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    public View getEmptyLayout() {
        return null;
    }

    public void retry() {
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public boolean isLoginOnly() {
        // Logged in means a stored user id other than 0.
        return UserInfoUtilKt.getUserId(this) != 0;
    }

    /**
     * The window whose status bar AppUtil.setFullScreenImmersion sets up.
     */
    public Window immersionBar() {
        return getWindow();
    }

    public void showDialogLoading(boolean isShow) {
        if (!isShow) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        // Showing is skipped on a finishing screen, while hiding above is allowed at any time,
        // which onDestroy relies on.
        if (isFinishing()) {
            return;
        }
        // Built on first use and reused afterwards; the padding is 24 dp, for example 48 px at
        // density 2.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(0xCC000000);
            layout.addView(new ProgressBar(this));
            TextView textView = new TextView(this);
            textView.setText("加载中...");
            textView.setTextColor(Color.WHITE);
            layout.addView(textView);
            loadingDialog.setContentView(layout);
            // A tap outside does not close the box, and the transparent window background leaves
            // only the dark box visible.
            loadingDialog.setCanceledOnTouchOutside(false);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
