/*
 * Shows a screen with a back button, an action icon and a ViewPager whose pages are GiftFragment
 * instances, one per entry in the title list built in onCreate. That list holds a single tab
 * title, so one page is shown. Back finishes the activity and the action icon shows a short toast.
 */
package app.gift;

import androidx.core.view.WindowInsetsControllerCompat;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import giftlib.LayoutIds;
import giftlib.ResId;
import giftlib.ResString;

public final class GiftGridActivity extends AppCompatActivity implements View.OnClickListener {

    public static final class GiftPagerAdapter extends FragmentPagerAdapter {
        
        private List titles;

        public GiftPagerAdapter(FragmentManager fragmentManager, List mTitleList) {
            // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's
            // fragment is moved to the resumed state.
            super(fragmentManager,1);
            titles = mTitleList;

        }

        @Override
        public int getCount() {
            // The page count comes from the size of the titles list; the title strings themselves
            // are not read in this adapter.
            return titles.size();
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when the fragment manager does not already hold
            // a fragment for that position.
            return GiftFragment.Companion.newInstance(i);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(LayoutIds.activityGiftGrid);
        // A light status bar gives dark status bar icons, which suits the light content drawn
        // behind them once edge-to-edge is on.
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
        View findViewById = findViewById(ResId.viewPager);
        findViewById(ResId.back).setOnClickListener(this);
        findViewById(ResId.actionIcon).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById;
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(ResString.tabTitle));
        viewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), (List) arrayList));
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == ResId.back) {
            finish();
        }else if(view.getId() == ResId.actionIcon) {
            // 0 is Toast.LENGTH_SHORT; the message is passed as a string resource id.
            Toast.makeText(this,ResString.toastMessage,0).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
