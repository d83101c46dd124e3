/*
 * Swaps the content of a screen area for a state message and back. show resolves the area with
 * target and hides its children once, recording each child's visibility in a tag. It then fills a
 * single state view with a spinner, a no-data line, or an error line that calls retry when tapped.
 * hide removes that view and restores the recorded visibilities. Both methods look for the state
 * view by its id among the area's direct children only.
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import tormelix.hzy.app.R;

/**
 * Shows the loading / no-data / error state inside an empty layout: its children are hidden and a
 * state view takes their place; showing the content removes the state view and gives the children
 * back the visibility they had.
 */
final class EmptyViewHelper {
    static final int LOADING = 1;
    static final int NO_DATA = 2;
    /**
     * Any state other than LOADING or NO_DATA shows the error layout.
     */
    static final int ERROR = 3;

    private EmptyViewHelper() {
    }

    static void show(View emptyLayout, int state, String errorInfo, final Runnable retry) {
        ViewGroup target = target(emptyLayout);
        // Nothing happens when the layout is null or not a view group.
        if (target == null) {
            return;
        }
        Context context = target.getContext();
        LinearLayout stateView = target.findViewById(R.id.base_empty_state_view);
        // Children are saved and hidden only when no state view is in place, so going from LOADING
        // to ERROR keeps the visibilities from before LOADING rather than the GONE it set. The
        // loop runs before the state view is added, so the state view never hides itself.
        if (stateView == null || stateView.getParent() != target) {
            for (int i = 0; i < target.getChildCount(); i++) {
                View child = target.getChildAt(i);
                child.setTag(R.id.base_empty_saved_visibility, child.getVisibility());
                child.setVisibility(View.GONE);
            }
            stateView = new LinearLayout(context);
            stateView.setId(R.id.base_empty_state_view);
            stateView.setOrientation(LinearLayout.VERTICAL);
            stateView.setGravity(Gravity.CENTER);
            stateView.setBackgroundColor(Color.WHITE);
            stateView.setMinimumHeight(dp(context, 240));
            target.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        stateView.removeAllViews();
        stateView.setOnClickListener(null);
        // Clickable even without a listener, so taps on the state view do not reach views beneath
        // it.
        stateView.setClickable(true);
        switch (state) {
            case LOADING:
                stateView.addView(new ProgressBar(context));
                stateView.addView(text(context, "加载中..."));
                break;
            case NO_DATA:
                stateView.addView(text(context, "暂无数据"));
                break;
            default:
                // A null or empty message falls back to the default failure text.
                stateView.addView(text(context, errorInfo == null || errorInfo.isEmpty() ? "加载失败" : errorInfo));
                TextView retryText = text(context, "点击重试");
                retryText.setTextColor(context.getResources().getColor(R.color.main_color));
                stateView.addView(retryText);
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retry.run();
                    }
                });
                break;
        }
    }

    static void hide(View emptyLayout) {
        ViewGroup target = target(emptyLayout);
        if (target == null) {
            return;
        }
        View stateView = target.findViewById(R.id.base_empty_state_view);
        if (stateView == null || stateView.getParent() != target) {
            return;
        }
        // Removed first, so the loop visits only the original children.
        target.removeView(stateView);
        for (int i = 0; i < target.getChildCount(); i++) {
            View child = target.getChildAt(i);
            Object saved = child.getTag(R.id.base_empty_saved_visibility);
            // A child the screen changed meanwhile keeps the visibility it was given.
            if (saved instanceof Integer && child.getVisibility() == View.GONE) {
                child.setVisibility((Integer) saved);
            }
            // Cleared on every child, so the next show records fresh values.
            child.setTag(R.id.base_empty_saved_visibility, null);
        }
    }

    /**
     * A scroll view holds one child only, so the states go into that child.
     */
    private static ViewGroup target(View emptyLayout) {
        // An empty scroll view stays the target itself, and the state view becomes its one child.
        View view = emptyLayout;
        if ((view instanceof ScrollView || view instanceof NestedScrollView || view instanceof HorizontalScrollView)
                && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    private static TextView text(Context context, String content) {
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(context, 8), 0, dp(context, 8));
        return textView;
    }

    private static int dp(Context context, float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5, where
        // truncating alone would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
