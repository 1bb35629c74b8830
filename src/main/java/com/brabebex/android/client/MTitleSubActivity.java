/*
 * Replaces the window's title bar with a custom layout that holds a left icon, a right button, and
 * a main title with an optional second line. onCreate requests the custom-title feature and theme
 * before the superclass runs. A subclass then calls setCustomTitle to install the layout and look
 * up its views, and every helper below works on those cached views. The title setters keep the two
 * lines in step: both use small text when the second line has text, and otherwise the main line
 * uses medium text and the second line is hidden. On rotation the title widths are recomputed from
 * the screen size.
 */
package com.brabebex.android.client;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MTitleSubActivity extends MSubActivity {

    private final static String TAG = "MTitleSubActivity";
    private View                topLeftView;                      //左上角的图标按钮
    private View                topRightView;                     //右上角的按钮
    private View                middleView;                       //title标题
    private RelativeLayout      rl_title_layout;                  //标题的左右图标的父控件
    private LinearLayout        ll_main_title;
    private View                middleSecondView;                 //第二个title标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The feature and theme go in before super.onCreate because Android rejects a window
        // feature request once content has been added.
        setPreCustomTitle();
        super.onCreate(savedInstanceState);
        DebugManager.printlni(TAG, "====================onCreate");
    }

    private void setPreCustomTitle() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setTheme(R.style.XWindowTitle);
    }

    /**
     * Until this runs, every view field is null, so setTitle falls back to the platform title and
     * the other helpers have no view to act on.
     */
    protected void setCustomTitle() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ll_main_title);
        topLeftView = findViewById(R.id.iv_top_left);
        topRightView = findViewById(R.id.btn_top_right);
        middleView = findViewById(R.id.tv_main_title);
        middleSecondView = findViewById(R.id.tv_main_title2);
        rl_title_layout = (RelativeLayout)findViewById(R.id.rl_title_layout);
        ll_main_title = (LinearLayout)findViewById(R.id.ll_main_title);
        setDefaultBackClick();
    }

    /**
     * 添加右上角按钮事件
     * @param listener
     */
    protected final void setTopRightViewClick(View.OnClickListener listener) {
        // Replaces any listener set earlier, because a view holds only one click listener.
        topRightView.setOnClickListener(listener);
    }

    /**
     * 添加左上角按钮事件
     * @param listener
     */
    protected final void setTopLeftViewClick(View.OnClickListener listener) {
        topLeftView.setOnClickListener(listener);
    }

    @Override
    public void setTitle(CharSequence text) {
        // With the custom title present, the text goes to the main line and the second line picks
        // the style. For example, a visible second line reading "Details" makes both lines Small,
        // while an empty or gone second line makes the main line Medium and hides the second. Null
        // text or a missing layout falls through to the platform title.
        if (middleView != null && text != null) {
            ((TextView)middleView).setText(text);
            if (((TextView)middleSecondView).getVisibility() != View.GONE
                && ((TextView)middleSecondView).getText().length() != 0) {
                ((TextView)middleView).setTextAppearance(this, android.R.style.TextAppearance_Small);
                ((TextView)middleSecondView).setTextAppearance(this, android.R.style.TextAppearance_Small);
            } else {
                ((TextView)middleView).setTextAppearance(this, android.R.style.TextAppearance_Medium);
                ((TextView)middleSecondView).setVisibility(View.GONE);
            }
        } else {
            super.setTitle(text);
        }
    }

    @Override
    public void setTitle(int resid) {
        // Follows the same sizing rule as the CharSequence version, with the text looked up from
        // the resource id here.
        if (middleView != null) {
            ((TextView)middleView).setText(getString(resid));
            if (((TextView)middleSecondView).getVisibility() != View.GONE
                && ((TextView)middleSecondView).getText().length() != 0) {
                ((TextView)middleView).setTextAppearance(this, android.R.style.TextAppearance_Small);
                ((TextView)middleSecondView).setTextAppearance(this, android.R.style.TextAppearance_Small);
            } else {
                ((TextView)middleView).setTextAppearance(this, android.R.style.TextAppearance_Medium);
                ((TextView)middleSecondView).setVisibility(View.GONE);
            }
        } else {
            super.setTitle(resid);
        }

    }

    /**
     * 设置第二个Title，如果为空，则隐藏显示
     * @param text
     */
    protected void setSecondTitle(String text) {
        // Null text leaves both lines unchanged. An empty string hides the second line and returns
        // the main line to Medium, which is the one-line layout.
        if (middleView != null && text != null) {
            if (text.length() == 0) {
                ((TextView)middleView).setTextAppearance(this, android.R.style.TextAppearance_Medium);
                ((TextView)middleSecondView).setVisibility(View.GONE);
            } else {
                ((TextView)middleView).setTextAppearance(this, android.R.style.TextAppearance_Small);
                ((TextView)middleSecondView).setTextAppearance(this, android.R.style.TextAppearance_Small);
                ((TextView)middleSecondView).setVisibility(View.VISIBLE);
                ((TextView)middleSecondView).setText(text);
            }
        }

    }

    /**
     * Unlike the String version, this has no empty case: the resource text is always shown and
     * both lines switch to Small.
     */
    protected void setSecondTitle(int resid) {
        if (middleView != null) {
            ((TextView)middleView).setTextAppearance(this, android.R.style.TextAppearance_Small);
            ((TextView)middleSecondView).setTextAppearance(this, android.R.style.TextAppearance_Small);
            ((TextView)middleSecondView).setVisibility(View.VISIBLE);
            ((TextView)middleSecondView).setText(getString(resid));
        }
    }

    /**
     * 设置右上角按钮文字
     * @param text
     */
    protected void setTopRightViewTitle(String text) {
        // A null label becomes an empty string, so the button shows no text.
        if (text != null) {
            ((Button)topRightView).setText(text);
        } else {
            ((Button)topRightView).setText("");
        }
    }

    protected void setTopRightViewTitle(int resid) {
        if (getString(resid) != null) {
            ((Button)topRightView).setText(getString(resid));
        } else {
            ((Button)topRightView).setText("");
        }
    }

    /**
     * 隐藏右上角的button
     * @param ishide
     */
    protected void setHideTopRightView(boolean ishide) {
        // INVISIBLE keeps the button's space in the layout, so hiding it does not move the titles.
        // In landscape, onConfigurationChanged sizes for INVISIBLE the same as for GONE.
        if (ishide == true) {
            topRightView.setVisibility(View.INVISIBLE);
        } else {
            topRightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右上角按钮是否可用
     */
    protected void setTopRightViewEnable(boolean isEnable) {
        // A disabled button stays visible but does not pass clicks to its listener.
        topRightView.setEnabled(isEnable);
    }

    /**
     * 缺省的返回按钮点击处理，当前为空实现
     */
    private void setDefaultBackClick() {
    }

    /**
     * Title widths are fixed pixel values worked out from the new screen size. In portrait both
     * lines get the width less 190 whether or not the right button shows.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // These params objects are changed in place rather than replaced. Both title lines are
        // cast to LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)middleView.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)middleSecondView.getLayoutParams();

        //竖屏
        if (screenWidth < screenHeight) {
            // Portrait is decided by width less than height, so a square screen takes the
            // landscape branch.
            layoutParams.width = screenWidth - 190;
            layoutParams2.width = screenWidth - 190;

        } else {
            // For example, on a 1280-pixel-wide landscape screen, a hidden button gives each title
            // 1160 pixels and a visible one gives 1090.
            if (topRightView.getVisibility() == View.GONE || topRightView.getVisibility() == View.INVISIBLE) {
                layoutParams.width = screenWidth - 120;
                layoutParams2.width = screenWidth - 120;
            } else {
                layoutParams.width = screenWidth - 190;
                layoutParams2.width = screenWidth - 190;
            }

        }

        // The superclass is called only after both widths are written.
        super.onConfigurationChanged(newConfig);
    }

}
