/*
 * Builds a toolbar whose whole content is made in code: a full-size RelativeLayout holds a back
 * button and a hidden close button on the left, a menu icon or a text label on the right, and a
 * centered frame where a two-tab switcher and a title overlap. The constructor reads styled
 * attributes before initView creates the views, so the views start from those values. Most setters
 * only change show flags and call requestLayout, and onMeasure turns the flags into visibilities
 * on each pass, so a flag change shows only after the next measure. Tab taps, back and close taps
 * and popup choices go to the listener interfaces that callers register.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.PopwindowDataBean;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

/**
 * description 自定义toolBar
 */
public class CustomHeaderToolBar extends Toolbar implements View.OnClickListener{
    /**
     * Last value passed to setHeight, in dp before conversion to pixels.
     */
    private int hieght;
    /**
     * Read in onMeasure: true shows the right menu icon and false hides it. setRightMenuText
     * clears it and setRightMenu sets it.
     */
    private boolean IsShowMenu = true;// true表示显示菜单按钮
    /**
     * Read in onMeasure to show or hide the tab strip. It starts false, so the tabs stay hidden
     * until setIsShowTab(true), setIsShowTitle(false) or setIsShowPopWindow(false).
     */
    private boolean IsShowTab = false;//顶部选项卡
    private BackOnClickListener mBackOnClickListener;
    private CloseClickListener mCloseLister;
    /**
     * Default until a styled main_color replaces it in the constructor. It is used as the toolbar
     * background and as the text color of the selected tab.
     */
    private int backgroundColor = Utils.getColor(R.color.white);//主题颜色
    private String mTabTextLeft = "消息";//选项卡左边文字
    private String mTabTextRight = "电话";//选项卡右边文字
    private String mTitleText = "标题";
    private int titleColor = Utils.getColor(R.color.main_color);//标题字体颜色
    /**
     * Field initializers run before the constructor body, so this first takes the white default;
     * the three-argument constructor then replaces it with the styled value or the styled
     * backgroundColor.
     */
    private int mTabSelectColor = backgroundColor;//选中项卡颜色
    private int mTabNormalColor = 0xffffff;//非选项卡颜色
    /**
     * The tab click handlers always set these two flags together to opposite values, starting with
     * the left tab selected.
     */
    private boolean mLeftTabIsSelect = true;//左边的tab选中状态
    private boolean mRightTabIsSelect = false;//右边的tab选中状态
    private Drawable mMenuIcon;
    private boolean isShowTitle = true;
    /**
     * Read in onMeasure to show or hide mRightMenuTv. setRightMenuText, setIsShowPopWindow and
     * setIsShowRightMenuText set it.
     */
    private boolean isShowPopwindow = false;
    /**
     * Initial label of mRightMenuTv. setRightMenuText keeps it in step, so a rebuild in initView
     * shows the last chosen text.
     */
    private String mPopwindowText = "2016";//默认年份

    private MenuOnClikListener mMenuOnClickListener;
    private TabOnClickListener mLeftListener,mRightListener;


    /**
     * Each initView call creates this afresh and adds it to the toolbar at full size; setRightMenu
     * removes the previous one first.
     */
    private RelativeLayout mContainer;//包含所有的容器
    private LinearLayout mTabLinearLayout;
    private FrameLayout mContainerFrameLayout;
    private ImageView mMenuImageView;
    private TextView mTabLeft,mTabRight,mTitle,mRightMenuTv;
    /**
     * Created by the first setPopWindow call and kept afterwards.
     */
    private MyPopWindowView mPopwindow;

    //无参数的构造方法
    public CustomHeaderToolBar(){
        // Uses Utils.getContext() instead of a caller's context and reads no XML attributes, so
        // every value comes from the field defaults.
        super(Utils.getContext());
        initView();
    }

    public CustomHeaderToolBar(Context context) {
        this(context, null);
    }


    public CustomHeaderToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every XML-inflated instance arrives here, through the one- and two-argument constructors
     * with defStyleAttr 0.
     */
    public CustomHeaderToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typearray = context.obtainStyledAttributes(attrs,R.styleable.CustomHeaderToolBar );
        try {
            String tab_text_left = typearray.getString(R.styleable.CustomHeaderToolBar_tab_text_left);
            // getString returns null for a missing attribute, and in that case the default tab
            // text stays.
            if(tab_text_left != null){
                mTabTextLeft = tab_text_left;
            }
            backgroundColor = typearray.getColor(R.styleable.CustomHeaderToolBar_main_color,backgroundColor);
            String tab_text_right = typearray.getString(R.styleable.CustomHeaderToolBar_tab_text_right);
            if(tab_text_right != null){
                mTabTextRight = tab_text_right;
            }
            titleColor = typearray.getColor(R.styleable.CustomHeaderToolBar_title_color,titleColor);
            // Only a non-empty title attribute replaces the default title. The attribute is read
            // twice, once to test it and once to store it.
            if(!StringUtils.isEmpty(typearray.getString(R.styleable.CustomHeaderToolBar_title_text))){
                mTitleText = typearray.getString(R.styleable.CustomHeaderToolBar_title_text);
            }
            // Falls back to backgroundColor, which by this point already holds the styled main
            // color.
            mTabSelectColor = typearray.getColor(R.styleable.CustomHeaderToolBar_select_background_color,backgroundColor);
            mTabNormalColor = typearray.getColor(R.styleable.CustomHeaderToolBar_normal_background_color,0xffffff);
            Drawable menuIcon = typearray.getDrawable(R.styleable.CustomHeaderToolBar_menu_icon);
            if(menuIcon != null){
                mMenuIcon = menuIcon;
            }
        }finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws. initView runs only after this, so the views pick up the values read above.
            typearray.recycle();
        }
        //initView
        initView();
    }

    /**
     * Precondition: the toolbar must already have LinearLayout.LayoutParams, meaning it sits in a
     * LinearLayout with params set. Otherwise the cast throws ClassCastException, or
     * getLayoutParams returns null. h is in dp, and Utils.dp2px converts it to pixels before it
     * becomes the height.
     */
    public void setHeight(int h) {
        this.hieght = h;
        LinearLayout.LayoutParams layoutparmas = (LinearLayout.LayoutParams) getLayoutParams();
        layoutparmas.height=Utils.dp2px(h);
        setLayoutParams(layoutparmas);
        invalidate();
    }
    /**
     * 设置是否显示标题
     * 显示标题的时候，Tab就隐藏
     *
     */
    public void setIsShowTitle(boolean status){
        // The title and the tabs share the centered frame, so this keeps them exclusive: showing
        // the title hides the tabs and hiding it shows them. onMeasure applies both flags after
        // requestLayout.
        this.isShowTitle = status;
        IsShowTab = !status;
        requestLayout();
    }
    /**
     * 设置是否显示PopWindow
     * 显示popwindow的时候，Tab就隐藏
     *
     */
    public void setIsShowPopWindow(boolean status){
        // Besides the right text, this flips the tabs: showing the popup label hides the tab
        // strip, and hiding the label shows it. The title flag is left alone, so title and tabs
        // can both be visible after setIsShowPopWindow(false).
        this.isShowPopwindow = status;
        IsShowTab = !status;
        requestLayout();
    }
    /**
     * 设置关闭图标的监听
     *
     * @param lister
     */
    public void setCloseLister(CloseClickListener lister) {
        this.mCloseLister = lister;
    }
    /**
     * 设置PopWindow显示的文字
     *
     * @param text
     */
    public void setRightMenuText(String text){
        // Callers and the popup choice listener both use this. The text and the menu icon sit at
        // the same right edge, so it hides the icon and shows the text. Concatenating with an
        // empty string shows a null argument as the word null.
        this.mPopwindowText = text;
        mRightMenuTv.setText(""+text);
        IsShowMenu=false;
        isShowPopwindow =true;
        requestLayout();
    }
    /**
     * 设置左边的tab显示的文字
     * @param text
     */
    public void setmTabTextLeft(String text){
        this.mTabTextLeft = text;
        mTabLeft.setText(text);
        invalidate();
    }

    /**
     * 设置右边边的tab显示的文字
     * @param text
     */
    public void setmTabTextRight(String text){
        this.mTabTextRight = text;
        mTabRight.setText(text);
        invalidate();
    }
    /**
     * 设置是否显示右侧菜单文字
     * @param status
     */
    public void setIsShowRightMenuText(boolean status){
        // Only changes the right text's visibility, unlike setIsShowPopWindow, which also flips
        // the tab strip.
        this.isShowPopwindow = status;
        requestLayout();
    }
    /*
    * 设置是否显示Tab
    * 如果显示的话隐藏title
    * */
    public void setIsShowTab(boolean status){
        // Showing the tabs hides the title, but hiding them leaves the title flag as it is. So
        // setIsShowTab(false) leaves the center empty if the title was hidden earlier.
        IsShowTab=status;
        if (status){
            isShowTitle=false;
        }
        requestLayout();
    }
    /**
     * 设置返回按钮的监听
     *
     * @param clickListener
     */
    public void setBackOnClickListener(BackOnClickListener clickListener) {
        this.mBackOnClickListener = clickListener;
    }
    /**
     * 设置是否显示menu
     *
     * @param status
     */
    public void setisShowMenu(boolean status) {
        // Takes effect at the next measure pass, where the icon's visibility and click listener
        // are set.
        IsShowMenu = status;
        requestLayout();
    }
    /**
     * 设置toolabr的标题
     * @param text
     */
    public void setTitleText(String text){
        this.mTitleText = text;
        // Sets the title view directly; isShowTitle still governs whether it is visible.
        mTitle.setText(""+text);
        invalidate();
    }
    /**
     * 单独设置PopWindow相关信息
     */
    public void setPopWindow(final ArrayList<PopwindowDataBean> datalist,final DataSelectCallBack callBack){
        // The popup is built once, 150dp by 200dp, from the first data list. Later calls keep that
        // popup and its list and only replace the click and choice listeners.
        if (mPopwindow == null){
            mPopwindow = new MyPopWindowView(Utils.getContext(), datalist, Utils.dp2px(150), Utils.dp2px(200));
        }
        // Tapping the right text toggles the popup: it dismisses an open popup, and otherwise
        // drops it below the text, shifted 15dp right and 8dp down.
        mRightMenuTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopwindow.isShowing()) {
                    mPopwindow.dismiss();
                } else {
                    mPopwindow.showAsDropDown(mRightMenuTv, Utils.dp2px(15), Utils.dp2px(8));
                }
            }
        });
        if (mPopwindow != null){
            mPopwindow.setonDateChoiseListener(new MyPopWindowView.onDateChoiseListener() {
                @Override
                public void success(String item) {
                    // A choice first updates the right label through setRightMenuText, which also
                    // hides the menu icon, and then passes the same text to the caller's callback
                    // if one was given.
                    setRightMenuText(""+item);
                    if (callBack != null){
                        callBack.success(item);
                    }
                }
            });
        }
    }
    /**
     * 设置menu图标的点击监听
     *
     * @param clickListener
     */
    public void setMenuOnClickListener(MenuOnClikListener clickListener) {
        this.mMenuOnClickListener = clickListener;
    }
    /**
     * 右边的tab被选中的监听
     * @param listener
     */
    public void  setRightListener(TabOnClickListener listener){
        this.mRightListener = listener;
    }
    /**
     * 左边的Tab被选中的监听
     */
    public void setLeftListener(TabOnClickListener listener){
        this.mLeftListener = listener;
    }
    /**
     * 返回按钮的点击监听
     */
    public interface BackOnClickListener {
        /**
         * Fired with no argument when the back image is tapped.
         */
        void onClick();
    }

    /**
     * 菜单点击monitor
     */
    public interface MenuOnClikListener {
        /**
         * Receives the menu ImageView that was tapped.
         */
        void onClick(View view);
    }

    /**
     * 关闭按钮的monitor
     */
    public interface CloseClickListener {
        /**
         * Fired when the close image is tapped.
         */
        void close();
    }

    /**
     * 左右选项的monitor
     */
    public interface TabOnClickListener{
        /**
         * One instance for each tab. The left one runs when a tap makes the left tab selected, and
         * the right one when a tap makes the right tab selected.
         */
        void onClick();
    }
    /**
     * PopWindow的响应监听
     */
    public interface DataSelectCallBack{
        /**
         * Receives the text chosen in the popup, after the toolbar label has been updated.
         */
        void success(String text);//选中的结果
    }
    /**
     * 侧边的menu图片
     *
     * @param resId
     * @param listenter
     */
    public void setRightMenu(int resId, final OnClickListener listenter) {
        // Resources.getDrawable throws Resources.NotFoundException for an unknown resource id,
        // before any state here changes.
        mMenuIcon = getResources().getDrawable(resId);
        // The icon view is built again below, and its click goes to mMenuOnClickListener, so the
        // listener is kept there and the icon is shown through its flag.
        mMenuOnClickListener = new MenuOnClikListener() {
            @Override
            public void onClick(View view) {
                listenter.onClick(view);
            }
        };
        IsShowMenu = true;
        // All child views are removed and created again by initView so that the new icon is
        // applied. The texts come back from the fields, the back, close, tab and icon listeners
        // are attached again, and the tabs return to the left-selected look.
        this.removeAllViews();
        initView();
    }
    /**
     * 初始化View
     */
    private void initView() {
        //包含所有的控件容器
        mContainer = new RelativeLayout(Utils.getContext());
        //tab选项卡容器
        mTabLinearLayout = new LinearLayout(Utils.getContext());
        //包含TextView以及Tab的容器
        mContainerFrameLayout = new FrameLayout(Utils.getContext());

        // Everything the toolbar shows lives in this RelativeLayout, added at MATCH_PARENT in both
        // directions.
        ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContainer, containerLp);

        //设置颜色
        this.setBackgroundColor(backgroundColor);

        mMenuImageView = new ImageView(Utils.getContext());
        // Without an icon the ImageView is still added, empty, so visibility and click handling in
        // onMeasure work on it either way.
        if (mMenuIcon!=null){
            mMenuImageView.setImageDrawable(mMenuIcon);
            mMenuImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // 30dp square converted with the display density, for example 60 by 60 pixels at density
        // 2.0. It is pinned to the right edge and centered vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()),
                (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainer.addView(mMenuImageView, layoutParams);

        //添加弹出的popwindow
        mRightMenuTv = new TextView(Utils.getContext());
        mRightMenuTv.setText(mPopwindowText);
        mRightMenuTv.setGravity(Gravity.CENTER);
        mRightMenuTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The right text is 40dp tall and pinned to the right edge with a 5dp margin, the same
        // place as the menu icon. setRightMenuText hides the icon when it shows this text.
        RelativeLayout.LayoutParams rightMenuLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,Utils.dp2px(40));
        rightMenuLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        rightMenuLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mContainer.addView(mRightMenuTv,rightMenuLp);


        //back按钮
        RelativeLayout leftContainer = new RelativeLayout(Utils.getContext());
        ImageView backImg = new ImageView(Utils.getContext());
        backImg.setImageDrawable(Utils.getDrawable(R.drawable.blue_left));
        // The 9dp left and 38dp right padding inside a 60dp-wide view leaves 13dp for the arrow
        // image, while the whole 60dp by 41dp area takes taps.
        backImg.setPadding(Utils.dp2px(9),0,Utils.dp2px(38),0);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(Utils.dp2px(60), Utils.dp2px(41));
        // onClick tells back and close apart by these tag strings, so a tag and its check in
        // onClick must change together.
        backImg.setTag("back");
        backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        leftContainer.addView(backImg, backLp);
        //close按钮
        ImageView close = new ImageView(Utils.getContext());
        close.setImageDrawable(Utils.getDrawable(R.drawable.close));
        close.setPadding(Utils.dp2px(9), 0, Utils.dp2px(32), 0);
        close.setTag("close");
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(Utils.dp2px(60), Utils.dp2px(41));
        // The 50dp left margin starts the close button inside the last 10dp of the 60dp back area.
        closeLp.setMargins(Utils.dp2px(50), 0, 0, 0);
        closeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        leftContainer.addView(close, closeLp);

        RelativeLayout.LayoutParams leftBacklp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mContainer.addView(leftContainer, leftBacklp);

        //添加相应的点击事件
        backImg.setOnClickListener(this);
        close.setOnClickListener(this);
        // The close button starts hidden. Both buttons still route to this class's onClick.
        close.setVisibility(View.GONE);

        //添加tab选项卡
        int w = Utils.dp2px(80);
        // The tab strip is 80dp by 30dp. Each tab has zero width and weight 1, so each gets half,
        // for example 40dp, before the 2-pixel margins.
        int h = Utils.dp2px(30);
        // A 40dp-tall frame centered horizontally. The tab strip and the title are both added to
        // it and overlap, and the flags read in onMeasure decide which shows.
        RelativeLayout.LayoutParams containnerframeLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dp2px(40));
        containnerframeLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mContainer.addView(mContainerFrameLayout, containnerframeLp);

        mTabLinearLayout.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_tabbg));
        mTabLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams tabLayoutParmas = new FrameLayout.LayoutParams(w, h);
        mContainerFrameLayout.addView(mTabLinearLayout, tabLayoutParmas);

        mTabLeft = new TextView(Utils.getContext());
        mTabLeft.setText(mTabTextLeft);
        mTabLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTabLeft.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_lefttab_selectbg));
        mTabLeft.setTextColor(backgroundColor);
        LinearLayout.LayoutParams tabLeftLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not dp. The left tab keeps 2px on its left, top and bottom
        // and none on the side that faces the right tab.
        tabLeftLp.setMargins(2, 2, 0, 2);
        tabLeftLp.weight = 1;
        mTabLeft.setGravity(Gravity.CENTER);
        mTabLinearLayout.addView(mTabLeft, tabLeftLp);


        mTabRight = new TextView(Utils.getContext());
        mTabRight.setText(mTabTextRight);
        mTabRight.setTextColor(Utils.getColor(R.color.white));
        mTabRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTabRight.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_righttab_normalbg));
        mTabRight.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tabRightLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        tabRightLp.weight = 1;
        tabRightLp.setMargins(0, 2, 2, 2);
        mTabLinearLayout.addView(mTabRight, tabRightLp);


        mTitle = new TextView(Utils.getContext());
        mTitle.setText(mTitleText);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Utils.getColor(R.color.main_color));
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER;
        // Added after the tab strip, so it is drawn above the strip when both are visible.
        mContainerFrameLayout.addView(mTitle,titleLp);

        //侦听tab切换的事件
        initEvent();

    }

    /**
     * Called at the end of each initView, so the freshly built views get their listeners.
     */
    private void initEvent() {
        if (mTabLeft != null) {
            mTabLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the left tab selects it when it is not selected, and otherwise
                    // selects the right tab. So a second tap on the already selected left tab
                    // switches to the right and fires mRightListener.
                    if (!mLeftTabIsSelect) {
                        mTabLeft.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_lefttab_selectbg));
                        mTabRight.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_righttab_normalbg));
                        mTabRight.setTextColor(Utils.getColor(R.color.white));
                        mTabLeft.setTextColor(backgroundColor);
                        mLeftTabIsSelect = true;
                        mRightTabIsSelect = false;
                        if (mLeftListener != null) {
                            mLeftListener.onClick();
                        }
                    } else {
                        // Right-selected look: the right tab gets the select background and
                        // backgroundColor text, and the left gets the normal background and white
                        // text.
                        mTabRight.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_righttab_selectbg));
                        mTabLeft.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_lefttab_normalbg));
                        mTabLeft.setTextColor(Utils.getColor(R.color.white));
                        mTabRight.setTextColor(backgroundColor);
                        mLeftTabIsSelect = false;
                        mRightTabIsSelect = true;
                        if (mRightListener != null) {
                            mRightListener.onClick();
                        }
                    }
                }
            });

        }
        if (mTabRight != null) {
            mTabRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the left handler: a tap on the right tab while it is selected
                    // switches back to the left and fires mLeftListener; otherwise it selects the
                    // right.
                    if (mRightTabIsSelect) {
                        mTabLeft.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_lefttab_selectbg));
                        mTabRight.setBackgroundDrawable(Utils.getDrawable(R.drawable.custom_toolbar_righttab_normalbg));
                        mTabRight.setTextColor(Utils.getColor(R.color.white));
                        mTabLeft.setTextColor(backgroundColor);
                        mLeftTabIsSelect = true;
                        mRightTabIsSelect = false;
                        if (mLeftListener != null) {
                            mLeftListener.onClick();
                        }
                    } else {
                        mTabRight.setBackground(Utils.getDrawable(R.drawable.custom_toolbar_righttab_selectbg));
                        mTabLeft.setBackground(Utils.getDrawable(R.drawable.custom_toolbar_lefttab_normalbg));
                        mTabLeft.setTextColor(Utils.getColor(R.color.white));
                        mTabRight.setTextColor(backgroundColor);
                        mRightTabIsSelect = true;
                        mLeftTabIsSelect = false;
                        if (mRightListener != null) {
                            mRightListener.onClick();
                        }
                    }
                }


            });

        }
        // The icon reads mMenuOnClickListener at click time, so a listener set later through
        // setMenuOnClickListener is still used.
        if (mMenuImageView != null) {
            mMenuImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuOnClickListener != null) {
                        mMenuOnClickListener.onClick(mMenuImageView);
                    }

                }
            });
        }
        // Makes the right text clickable even before setPopWindow gives it a listener, so it takes
        // touches instead of passing them on.
        mRightMenuTv.setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Toolbar measures first, and then each child is measured again with the toolbar's own
        // specs before the flags below are applied. A visibility change made here is therefore
        // laid out on a following pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        // These flags are turned into visibilities only here, which is why the setters call
        // requestLayout.
        mTabLinearLayout.setVisibility(IsShowTab ? VISIBLE : GONE);
        mRightMenuTv.setVisibility(isShowPopwindow ? VISIBLE : GONE);
        if (!IsShowMenu) {
            mMenuImageView.setVisibility(View.GONE);
        } else {
            mMenuImageView.setVisibility(View.VISIBLE);
            // This resets the menu icon listener on every measure pass, to one that calls
            // mMenuOnClickListener, where setRightMenu keeps its listener.
            mMenuImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuOnClickListener != null) {
                        mMenuOnClickListener.onClick(mMenuImageView);
                    }
                }
            });
        }
        mTitle.setVisibility(isShowTitle ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back and close images register this listener, and they carry the tags back and
        // close. A view without a tag would make getTag().equals throw NullPointerException. Each
        // tap does nothing when its listener is null.
        if (v.getTag().equals("close")) {
            if (mCloseLister != null) {
                mCloseLister.close();
            }
        } else if (v.getTag().equals("back")) {
            if (mBackOnClickListener != null) {
                mBackOnClickListener.onClick();
            }
        }
    }

}
