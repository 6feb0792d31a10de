/*
 * Shows a confirm-or-cancel screen with two buttons. Each click listener only ends activities, so
 * nothing is saved or sent before leaving.
 */
package zensanor.moviex.maker.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import zensanor.moviex.maker.R;

/**
 * Exit confirmation opened by the start screen's Back: Yes ends the app's task, No returns to the
 * start screen, which stays below this one.
 */
public class AdExitActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_exit);
        findViewById(R.id.btnExitYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity. The start screen closes too, and the app leaves the screen.
                finishAffinity();
            }
        });
        findViewById(R.id.btnExitNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
