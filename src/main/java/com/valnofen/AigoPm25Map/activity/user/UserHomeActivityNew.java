package com.valnofen.AigoPm25Map.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.user.fragment.CollectionFragment;
import com.valnofen.AigoPm25Map.activity.user.fragment.PublishFragment;
import com.valnofen.AigoPm25Map.activity.user.fragment.UserInfoFragment;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;

/**
 * 用户主页：资料、发布、收藏三页。显示的用户是 MapModule 的 clickedUser，为空时是登录的用户自己
 */
public class UserHomeActivityNew extends AppCompatActivity {
    private static final String[] TITLES_MINE = {"资料", "我的发布", "我的收藏"};
    private static final String[] TITLES_OTHER = {"资料", "他的发布", "他的收藏"};
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mUser = MapModule.getInstance().getClickedUser();
        if (mUser == null) {
            mUser = UserModule.getInstance().getUser();
        }
        if (mUser == null) {
            finish();
            return;
        }
        setTitle(mUser.getNickname() == null ? mUser.getUsername() : mUser.getNickname());
        ViewPager pager = (ViewPager) findViewById(R.id.vp_user_home);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return UserInfoFragment.newInstance(position);
                } else if (position == 1) {
                    return PublishFragment.newInstance(position, mUser.getUsername());
                }
                return CollectionFragment.newInstance(position, mUser.getUsername());
            }

            @Override
            public int getCount() {
                return TITLES_MINE.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return isMine() ? TITLES_MINE[position] : TITLES_OTHER[position];
            }
        });
        ((TabLayout) findViewById(R.id.tl_user_home)).setupWithViewPager(pager);
    }

    /** 是否登录的用户自己的主页 */
    public boolean isMine() {
        return UserModule.getInstance().isLogin() && UserModule.getInstance().getUser().getUsername().equals(mUser.getUsername());
    }

    /** 主页显示的用户 */
    public User getShownUser() {
        return mUser;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
