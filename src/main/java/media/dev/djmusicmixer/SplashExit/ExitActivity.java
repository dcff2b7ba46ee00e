/*
 * Exit screen reached when the user backs out of the start screen. It preloads an interstitial ad,
 * fills a grid with promoted apps from the ad SDK, and keeps a confirmation panel hidden until
 * back is pressed. The grid and its click handler share the static Apis.exit_apps_list, so a
 * tapped position maps to the entry the adapter shows. Confirming shows the interstitial and then
 * opens ThankYouActivity, declining returns to StartingActivity, and the third button opens this
 * app's store page.
 */
package media.dev.djmusicmixer.SplashExit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AppManage;
import com.pesonal.adsdk.MoreApp_Data;

import java.util.List;
import java.util.Random;

import media.dev.djmusicmixer.R;
import media.dev.djmusicmixer.SplashExit.moreapps.Apis;
import media.dev.djmusicmixer.SplashExit.moreapps.ExitAdapter;
import media.dev.djmusicmixer.SplashExit.moreapps.ExitHolder;
import media.dev.djmusicmixer.SplashExit.moreapps.MyGridView;

public class ExitActivity extends AppCompatActivity {
    /**
     * Confirmation panel; hidden in onCreate and revealed only by onBackPressed.
     */
    LinearLayout exit_dialog;
    MyGridView gvmain;
    ImageView txt_yes,txt_rate,txt_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);

        // Loaded here, ahead of the showInterstitialAd call in the yes handler, on the same SDK
        // singleton.
        AppManage.getInstance(this).loadInterstitialAd(ExitActivity.this, AppManage.ADMOB_I1, AppManage.FACEBOOK_I1);

        exit_dialog = findViewById(R.id.exit_dialog);
        exit_dialog.setVisibility(View.GONE);

        gvmain=findViewById(R.id.rvApplist);
        txt_yes=findViewById(R.id.txtYes);
        txt_rate=findViewById(R.id.txtMoreApps);
        txt_no=findViewById(R.id.txtNo);

        // Must run after gvmain is found, since it sets the grid's adapter.
        getMoreApps();

        gvmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes Apis.exit_apps_list, the same list the adapter was built from,
                // and each url is already a full store web address built in getMoreApps.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Apis.exit_apps_list.get(position).getUrl()));
                startActivity(browserIntent);
            }
        });

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ThankYouActivity starts only from the callback, so it opens once the SDK
                // finishes its ad step.
                AppManage.getInstance(ExitActivity.this).showInterstitialAd(ExitActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(ExitActivity.this, ThankYouActivity.class));
                    }
                }, "", AppManage.app_mainClickCntSwAd);
            }
        });

        txt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMarket();
            }
        });

        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new StartingActivity instance; this screen is not finished here.
                startActivity(new Intent(ExitActivity.this, StartingActivity.class));
            }
        });
    }
    private void launchMarket() {
        // The market scheme needs an app to handle it; with none, startActivity throws and the
        // catch turns that into a toast.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (Exception e) {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    private void getMoreApps() {
        try {
            // Clearing first keeps a rebuilt screen from appending a second copy of every app to
            // the shared static list.
            Apis.exit_apps_list.clear();
            // Any exception from the SDK call or the loop is caught below, and the grid is then
            // left without a new adapter.
            List<MoreApp_Data> dataList = AppManage.getInstance(this).get_EXITMoreAppData();
            for (int i = 0; i < dataList.size(); i++) {
                Log.e("exit_more_data", "onCreate: " + dataList.get(i).getApp_id() + "    " + dataList.get(i).getApp_logo() + "    " + dataList.get(i).getApp_name() + "    " + dataList.get(i).getApp_packageName());
                String name = dataList.get(i).getApp_name();
                // The package name is appended to the store details prefix, so the stored value is
                // a full web address rather than a bare package name.
                String packageName = "https://play.google.com/store/apps/details?id=" + dataList.get(i).getApp_packageName();
                String appIcon = dataList.get(i).getApp_logo();

                Random r = new Random();
                // Each app gets a randomly chosen entry of Apis.rating, so the shown value can
                // change every time the list is rebuilt.
                String strRatings = Apis.rating[r.nextInt(Apis.rating.length)];

                Apis.exit_apps_list.add(new ExitHolder(name, packageName, appIcon, strRatings));

            }
            ExitAdapter adapter = new ExitAdapter(this, Apis.exit_apps_list);
            gvmain.setAdapter(adapter);
        }catch (Exception e){
        }
    }

    @Override
    public void onBackPressed() {
        // Back only reveals the panel with a slide animation; super is not called, so back never
        // closes this screen, and once the panel is visible further presses do nothing.
        if (exit_dialog.getVisibility() == View.GONE) {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.uptodown));
        }
    }
}
