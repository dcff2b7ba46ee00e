/*
 * Home screen shown after the splash. It shows a native ad when a network is up or a banner layout
 * otherwise, preloads an interstitial, asks for storage permissions on Android 6 and later, and
 * lists promoted apps in a horizontal list. Start shows the interstitial and then opens
 * DjMixerActivity, while the other buttons open saved creations, the store page, the privacy and
 * account links held by AppManage, or a share sheet with a bundled image. Share needs read-storage
 * permission, requested under code 6 and resumed in onRequestPermissionsResult. Back clears the
 * task and opens ExitActivity.
 */
package media.dev.djmusicmixer.SplashExit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pesonal.adsdk.AppManage;
import com.pesonal.adsdk.MoreApp_Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import media.dev.djmusicmixer.Activity.DjMixerActivity;
import media.dev.djmusicmixer.Activity.MyCreationActivity;
import media.dev.djmusicmixer.R;
import media.dev.djmusicmixer.SplashExit.moreapps.Apis;
import media.dev.djmusicmixer.SplashExit.moreapps.SplashAdapter;
import media.dev.djmusicmixer.SplashExit.moreapps.SplashHolder;

public class StartingActivity extends AppCompatActivity {
    RecyclerView gvmain;
    ImageView ivstart,ivmyalbum,ivmore,ivprivacy,ivshare,ivrateus;
    /**
     * banner_layout and native_container are alternatives: onCreate makes exactly one of them
     * visible, based on isOnline.
     */
    LinearLayout banner_layout,native_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_starting);

        native_container = findViewById(R.id.native_container);
        banner_layout = findViewById(R.id.banner_layout);

        // Checked once at creation; a network that comes up later does not switch the two views.
        if (isOnline()) {
            AppManage.getInstance(this).showNative(findViewById(R.id.native_container), AppManage.ADMOB_N1, AppManage.FACEBOOK_N1);
            native_container.setVisibility(View.VISIBLE);
            banner_layout.setVisibility(View.GONE);
        } else {
            native_container.setVisibility(View.GONE);
            banner_layout.setVisibility(View.VISIBLE);
        }

        // Preloaded on creation, ahead of the showInterstitialAd call in the start handler.
        AppManage.getInstance(this).loadInterstitialAd(StartingActivity.this, AppManage.ADMOB_I1, AppManage.FACEBOOK_I1);

        gvmain=findViewById(R.id.gvmain);
        ivstart=findViewById(R.id.ivstart);
        ivmyalbum=findViewById(R.id.ivmyalbum);
        ivrateus=findViewById(R.id.ivrateus);
        ivshare=findViewById(R.id.ivshare);
        ivprivacy=findViewById(R.id.ivprivacy);
        ivmore=findViewById(R.id.ivmore);

        // Horizontal, so the promoted apps scroll sideways in a single row.
        gvmain.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));

        // Runtime permission requests exist only from API 23; below it the permissions are granted
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        }

        ivstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManage.getInstance(StartingActivity.this).showInterstitialAd(StartingActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // DjMixerActivity opens only from the SDK callback, after its ad step.
                        startActivity(new Intent(StartingActivity.this, DjMixerActivity.class));
                    }
                }, "", AppManage.app_mainClickCntSwAd);
            }
        });

        ivmyalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens saved creations directly, with no ad step.
                startActivity(new Intent(StartingActivity.this, MyCreationActivity.class));
            }
        });

        ivrateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMarket();
            }
        });

        ivshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without read access a request goes out under code 6, and share() then runs
                    // from onRequestPermissionsResult if it is granted.
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        share();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                    }
                } else {
                    share();
                }
            }
        });

        ivprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link no installed app can open makes startActivity throw, which ends in the
                // toast.
                Uri uri = Uri.parse(AppManage.app_privacyPolicyLink);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (Exception e) {
                    Toast.makeText(StartingActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the privacy button, using the account link held by AppManage.
                Uri uri = Uri.parse(AppManage.app_accountLink);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (Exception e) {
                    Toast.makeText(StartingActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        getMoreApps();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the request was cancelled. A denial is not asked again
        // here, or it would be asked over and over; the next tap on share asks again.
        if (requestCode == 6 && grantResults.length > 0) {
            // Only the first result is read because code 6 requests a single permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Re-checked so the toast appears only while the permission is still missing.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Collects whichever of write and read storage are not yet granted and requests them together
     * under code 1; returns true only when both were already granted. Results for code 1 also
     * reach onRequestPermissionsResult, which acts only on code 6.
     */
    private boolean checkAndRequestPermissions() {
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(StartingActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * True when the active network is connected or still connecting; a null from
     * getActiveNetworkInfo, meaning no active network, gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void share() {
        // Decodes the bundled banner drawable on each call and writes it as PNG to image.png in
        // the external cache, overwriting the previous copy.
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.appbnr);
        // If getExternalCacheDir returns null, the concatenation yields the text null and the
        // later write throws into the catch.
        String path = getExternalCacheDir() + "";
        File file = new File(path + "/image.png");
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value 100.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            // From API 23 the file goes through a FileProvider whose authority must be the package
            // name plus .provider; getUriForFile throws when no such provider is declared, which
            // ends in the toast. Older versions pass a plain file URI.
            intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? FileProvider.getUriForFile(StartingActivity.this, getPackageName() + ".provider", file)
                    : Uri.fromFile(file));
            // The chooser lets the user pick the target app; the store link travels as EXTRA_TEXT
            // next to the image.
            startActivity(Intent.createChooser(intent, "Share Image using"));
        } catch (Throwable throwable) {
            // A failure to write or share is shown as a toast.
            Toast.makeText(this, "Cannot share the image", Toast.LENGTH_SHORT).show();
        }
    }

    private void launchMarket() {
        // A market URI with no app to open it makes startActivity throw, shown as the connection
        // toast.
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
            // Cleared first so re-creating the screen does not append duplicates to the shared
            // static list.
            Apis.splash_apps_list.clear();
            // Any exception while reading the SDK data or building the list is caught below,
            // leaving the list without an adapter.
            List<MoreApp_Data> dataList = AppManage.getInstance(StartingActivity.this).get_SPLASHMoreAppData();
            for (int i = 0; i < dataList.size(); i++) {
                Log.e("splash_more_data", "onCreate: " + dataList.get(i).getApp_id() + "    " + dataList.get(i).getApp_logo() + "    " + dataList.get(i).getApp_name() + "    " + dataList.get(i).getApp_packageName());

                String name = dataList.get(i).getApp_name();
                // The package name is appended to the store details prefix, so the adapter
                // receives a full web address.
                String packageName = "https://play.google.com/store/apps/details?id=" + dataList.get(i).getApp_packageName();
                String appIcon = dataList.get(i).getApp_logo();
                Apis.splash_apps_list.add(new SplashHolder(name, packageName, appIcon));
            }
            SplashAdapter adapter = new SplashAdapter(StartingActivity.this, Apis.splash_apps_list);
            gvmain.setAdapter(adapter);
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent(this,ExitActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included, so
        // ExitActivity becomes the only one left and its No button creates a fresh
        // StartingActivity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
    }
}
