/*
 * Final screen after the exit confirmation; tapping the ok area closes this activity and every
 * activity below it in the task.
 */
package media.dev.djmusicmixer.SplashExit;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import media.dev.djmusicmixer.R;

public class ThankYouActivity extends AppCompatActivity {

    RelativeLayout rlok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_thank_you);
        rlok=findViewById(R.id.rlok);

        //on click ok button
        rlok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // finishAffinity finishes this activity and all below it with the same affinity,
                // so the app closes rather than returning to the exit screen.
                finishAffinity();
            }
        });
    }
}
