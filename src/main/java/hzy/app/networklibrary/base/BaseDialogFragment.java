/*
 * Gives dialogs a common setup: a titleless dialog on a transparent window, a layout inflated from
 * getLayoutId, event bus registration from onCreate to onDestroy, and the dialog's requests kept
 * in disposables. The subclass calls initRootLayout once the view exists, to run initView on it.
 * onDestroyView clears the requests and both flags, so a newly created view is set up again.
 * setDialogHeight sizes and places the window, and the caller hears results through the listener
 * set with setMOnDismissListener.
 */
package hzy.app.networklibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import hzy.app.networklibrary.util.EventBusUtil;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import tormelix.hzy.app.R;

/**
 * Base dialog: onCreateView inflates getLayoutId() into mView; initRootLayout() runs initView(mView)
 * once. The caller hears the outcome through mOnDismissListener.
 */
public abstract class BaseDialogFragment extends DialogFragment implements EmptyViewHost {

    /**
     * Every method has an empty default, so a caller overrides only the outcomes it cares about;
     * one confirm form also carries a string.
     */
    public interface OnDismissListener {
        default void onConfirmClick() {
        }

        default void onConfirmClick(String content) {
        }

        default void onDismissClick() {
        }
    }

    private BaseActivity mContext;
    private View mView;
    private boolean isInitView;
    private boolean isInitRoot;
    private OnDismissListener mOnDismissListener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other host fails this cast.
        mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout draw its own edges instead
            // of sitting on the window's default background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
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
        // Reset so that initRootLayout runs initView again on the next view.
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
        // A no-op before onCreateView has inflated mView, and once initView has already run.
        if (isInitRoot || mView == null) {
            return;
        }
        initView(mView);
        isInitRoot = true;
    }

    public abstract int getLayoutId();

    public void initView(View mView) {
    }

    public void retry() {
    }

    public View getEmptyLayout() {
        return null;
    }

    /**
     * A full-width dialog at the bottom of the screen, sliding in.
     */
    public void setDialogHeight(int height) {
        setDialogHeight(height, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, R.style.Animation_Dialog);
    }

    /**
     * width takes a size in px or a LayoutParams constant (-1 match parent); animStyle 0 keeps the
     * window's own animation.
     */
    public void setDialogHeight(int height, int gravity, int width, int animStyle) {
        Dialog dialog = getDialog();
        // Before the dialog exists there is no window to size, and the call does nothing; for
        // example (600, Gravity.CENTER, -2, 0) gives a window 600 px tall that wraps its width,
        // centred, keeping its own animation.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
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

    public OnDismissListener getMOnDismissListener() {
        return mOnDismissListener;
    }

    public void setMOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    @Override
    public boolean hasEmptyLayout() {
        // True from the first onCreateView on.
        return mView != null;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
