/*
 * Shows the signed-in user's personal center: avatar and nickname, a check-in button, and two
 * tabbed pages for collections and coupons. onCreate runs initView first, because onCheckIn and
 * tabLayoutViewPager use the views it looks up. onResume reloads the user from UserModule, so
 * changes made on the edit screens appear on return. Tapping the avatar opens a menu dialog whose
 * logout entry leads to a second confirm dialog. Confirming logout clears the score, user and map
 * state and leaves the screen. Check-in state is read from and written through MapModule.
 */
package com.valnofen.AigoPm25Map.air.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.ui.fragment.CollectionFragment;
import com.valnofen.AigoPm25Map.air.ui.fragment.CouponFragment;
import com.valnofen.AigoPm25Map.air.ui.utils.NetUtils;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.business.util.Constant;
import com.valnofen.usermodule.ui.UpdatePasswordActivity;
import com.valnofen.usermodule.ui.UpdateUserInfoActivity;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.velnozo.ln.Ln;
import com.aldatix.business.core.ScoreManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */

public class PersonalCenterActivity extends AppCompatActivity {

    private static final String TAG = PersonalCenterActivity.class.getSimpleName();
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private CircleImageView mHeaderLogo;
    private TextView mNickname;
    private CollectionFragment collectionFragment;
    private CouponFragment couponFragment;
    private Toolbar toolbar;
    private TextView mCheckIn;
    /**
     * The user last read in refreshUserInfo. It is replaced on every resume.
     */
    private User mUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
        onCheckIn();
        tabLayoutViewPager();
    }

    /**
     * 初始化view
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mHeaderLogo = (CircleImageView) findViewById(R.id.header_logo);
        mNickname = (TextView) findViewById(R.id.tv_issue_home_nickname);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mCheckIn = (TextView) findViewById(R.id.tv_check_in);
        // The toolbar must become the support action bar before getSupportActionBar can enable the
        // up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The collapsing layout's own title is turned off, so it does not draw a title over the
        // header.
        collapsingToolbar.setTitleEnabled(false);
        mHeaderLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserInfo();
            }
        });
    }

    public void refreshUserInfo() {
        // Called from onResume, so a nickname or avatar changed on the edit screen shows when the
        // user comes back.
        mUser = UserModule.getInstance().getUser();
        mNickname.setText(mUser.getNickname());
        // With no avatar URL the image view is left as it is. Otherwise Picasso shows the
        // placeholder until the image loads.
        if (!TextUtils.isEmpty(mUser.getAvatarUrl())) {
            Picasso.with(getApplicationContext()).load(mUser.getAvatarUrl()).placeholder(R.drawable.empty_photo).into(mHeaderLogo);
        }
    }

    /**
     * 签到设置
     */
    private void onCheckIn() {
        // Already checked in: the button is disabled with a gray background. Not yet: it is
        // enabled with the selectable background.
        if (MapModule.getInstance().getCheckInState()) {
            Ln.d("UserHomeActivityNew:已签到");
            mCheckIn.setEnabled(false);
            mCheckIn.setText("已签到");
            mCheckIn.setBackground(ResourcesCompat.getDrawable(getResources()
                    , R.drawable.drw_1_shape_rectangle_cccccc, null));
        } else {
            Ln.d("UserHomeActivityNew:未签到");
            mCheckIn.setEnabled(true);
            mCheckIn.setText("签到");
            mCheckIn.setBackground(ResourcesCompat.getDrawable(getResources()
                    , R.drawable.drw_1_user_check_in_background_select, null));
        }
    }

    /**
     * TabLayout + ViewPager 设置图标
     */

    public void tabLayoutViewPager() {
        // Without a pager no adapter is set, and setupWithViewPager then has no pages to build
        // tabs from.
        if (null != viewPager) {
            setupViewPager(viewPager);
        }
        // setupWithViewPager creates one tab per adapter page. Tabs 0 and 1 exist only after this
        // call, so getTabAt comes after it.
        mTabLayout.setupWithViewPager(viewPager);
        final TabLayout.Tab one = mTabLayout.getTabAt(0);
        final TabLayout.Tab two = mTabLayout.getTabAt(1);
        // The first tab starts with the selected icon and the second with the normal icon,
        // matching the pager's first page.
        addTabView(one, "收藏夹", R.drawable.drw_1_tab_collection_select);
        addTabView(two, "我的优惠券", R.drawable.drw_1_tab_counpon_normal);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by identity against positions 0 and 1. Selecting swaps in the
                // selected icon and moves the pager; unselecting restores the normal icon.
                if (tab == mTabLayout.getTabAt(0)) {
                    ImageView imageView = (ImageView) one.getCustomView().findViewById(R.id.iv_1_home_tab_view);
                    imageView.setImageResource(R.drawable.drw_1_tab_collection_select);
                    viewPager.setCurrentItem(0);
                } else if (tab == mTabLayout.getTabAt(1)) {
                    ImageView imageView = (ImageView) two.getCustomView().findViewById(R.id.iv_1_home_tab_view);
                    imageView.setImageResource(R.drawable.drw_1_tab_counpon_select);
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == mTabLayout.getTabAt(0)) {
                    ImageView imageView = (ImageView) one.getCustomView().findViewById(R.id.iv_1_home_tab_view);
                    imageView.setImageResource(R.drawable.drw_1_tab_collection_normal);
                } else if (tab == mTabLayout.getTabAt(1)) {
                    ImageView imageView = (ImageView) two.getCustomView().findViewById(R.id.iv_1_home_tab_view);
                    imageView.setImageResource(R.drawable.drw_1_tab_counpon_normal);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * add tab view
     *
     * @param tab   TabLayout.Tab
     * @param alias 标题名称
     * @param icon  Tab icon
     */
    public void addTabView(TabLayout.Tab tab, String alias, int icon) {
        // Builds an icon-and-title view and installs it as the tab's custom view. The tab listener
        // later finds this same image view to swap icons.
        View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_1_home_tab_view);
        TextView textView = (TextView) view.findViewById(R.id.tv_1_home_tab_view);
        textView.setText(alias);
        imageView.setImageResource(icon);
        tab.setCustomView(view);
    }

    /**
     * 消息通知
     *
     * @param v View
     */
    public void onMessageNotify(View v) {
        // Opens the message list. The View argument is unused.
        startActivity(new Intent(PersonalCenterActivity.this, MessageNotifyActivity.class));
    }

    private void setupViewPager(ViewPager viewPager) {
        // New fragment instances are made on each call. The order of the addFragment calls sets
        // tab index 0 for collections and 1 for coupons, which the tab listener relies on.
        collectionFragment = CollectionFragment.newInstance();
        couponFragment = CouponFragment.newInstance();
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(collectionFragment, "收藏夹");
        adapter.addFragment(couponFragment, "我的优惠券");
        viewPager.setAdapter(adapter);

    }

    /**
     * FragmentAdapter
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists kept the same length by addFragment, so a position indexes both the
         * fragment and its title.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * 签到点击
     *
     * @param v View
     */
    public void onCheckClick(View v) {
        // Without a network only a toast appears and the button stays as it was. With a network
        // the reward toast shows only when checkIn returns true, but the button is switched to the
        // checked-in look either way.
        if (NetUtils.isNetworkAvailable(this)) {
            if (MapModule.getInstance().checkIn()) {
                Toast.makeText(this, "获得2金币", Toast.LENGTH_SHORT).show();
            }
            Ln.d("UserHomeActivityNew:已签到");
            mCheckIn.setEnabled(false);
            mCheckIn.setText("已签到");
            mCheckIn.setBackground(ResourcesCompat.getDrawable(getResources()
                    , R.drawable.drw_1_shape_rectangle_cccccc, null));
        } else {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.no_internet_tip));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_home, menu);
        return true;
    }

    /**
     * 菜单点击：返回，或发送积分页广播
     *
     * @param item 菜单项
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes back. The method then still reaches the superclass call at the end.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.user_actionbar_menu) {
            // The broadcast is limited to this app's package. Its extra carries a page address
            // built from the username, a token fetched synchronously, and returnType 1. This
            // branch returns true without calling the superclass.
            Intent intentBroadcast = new Intent();
            intentBroadcast.setAction("broadcast_integral");
            intentBroadcast.setPackage(getPackageName());
            intentBroadcast.putExtra("integral", "http://api.pmapp.example/pm25/UserGold.html?username=" + UserModule.getInstance().getUser().getUsername() + "&token=" + UserModule.getInstance().getTokenSync() + "&returnType=" + 1);
            sendBroadcast(intentBroadcast);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 用户可编辑信息对话框
     */
    private void editUserInfo() {
        // The dialog is shown first so that its window exists. Its content view is then replaced
        // with the menu layout.
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.show();
        Window window = exitDialog.getWindow();

        View contentView = getLayoutInflater().inflate(R.layout.dialog_menu_user_home, null);

        // Measuring with UNSPECIFIED specs gives the menu's natural width. The window is set to
        // that width with wrap-content height, so the dialog fits its content instead of the
        // default dialog width.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        int width = contentView.getMeasuredWidth();
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        View changePwd = window.findViewById(R.id.user_home_menu_change_pwd);
        View divideLine = window.findViewById(R.id.divide_line);
        View changeInfo = window.findViewById(R.id.user_home_menu_change_info);
        View logout = window.findViewById(R.id.user_home_menu_logout);

        // Password change and its divider are shown only for the native login mode. They are
        // hidden for any other mode.
        if (!UserModule.getInstance().getLoginMode().equals(Constant.NATIVE_LOGIN_MODE)) {
            changePwd.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        } else {
            changePwd.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
        }

        // Each menu action dismisses the menu dialog after starting its screen.
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalCenterActivity.this, UpdatePasswordActivity.class));
                exitDialog.dismiss();
            }
        });

        changeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalCenterActivity.this, UpdateUserInfoActivity.class));
                exitDialog.dismiss();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the confirm dialog opens, so only one dialog is on
                // screen.
                exitDialog.dismiss();
                showExitDialog();
            }
        });
    }

    private void showExitDialog() {
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.show();
        Window window = exitDialog.getWindow();
        // The layout is set on the window after show(), as in editUserInfo.
        window.setContentView(R.layout.dlg_user_exit);
        Button btnMakesure = (Button) window.findViewById(R.id.btn_user_home_makesure);
        Button btnCancel = (Button) window.findViewById(R.id.btn_user_home_cancel);
        btnMakesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog, then clears the score data and logs out of the
                // user and map modules. onBackPressed then leaves the screen.
                exitDialog.dismiss();
                ScoreManager.getInstance().clean();
                UserModule.getInstance().logout();
                MapModule.getInstance().doLogout();
                onBackPressed();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户中心页");
        MobclickAgent.onResume(this);
        // refreshUserInfo runs here rather than in onCreate, so it also picks up changes made
        // while another screen was on top.
        refreshUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户中心页");
        // Ends the page timing begun in onResume, keeping the start and end calls paired.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
