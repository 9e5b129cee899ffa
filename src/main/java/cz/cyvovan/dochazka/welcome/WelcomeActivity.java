/*
 * Builds its screen entirely in code instead of inflating an XML layout. A padded vertical
 * LinearLayout holds a text from resources above a button, and the button's click finishes the
 * activity. Nothing is saved or returned to the caller.
 */
package cz.cyvovan.dochazka.welcome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cz.cyvovan.dochazka.R;

/**
 * First-run intro that MainActivity opens over itself: a short welcome text and a button that
 * closes it.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("myTAG-WelcomeActivity", "onCreate");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, not dp, so this margin looks smaller on denser screens.
        layout.setPadding(48, 48, 48, 48);

        TextView welcomeText = new TextView(this);
        welcomeText.setText(R.string.welcome_text);
        layout.addView(welcomeText);

        Button okButton = new Button(this);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(okButton);

        // Setting the content view after both children are added shows the finished layout at
        // once.
        setContentView(layout);
    } // onCreate
}
