/*
 * Shows an edit box with back and confirm buttons. Confirm returns the typed text with RESULT_OK.
 * Back finishes with the default RESULT_CANCELED and no extras.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selbelia.armlet.R;

/**
 * Asks for a new nickname and returns it as "name"; going back returns nothing.
 */
public class ChangeNicknameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_change_nickname);
        final EditText name = (EditText) findViewById(R.id.nickname_edit);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is neither trimmed nor checked, so an empty nickname comes back as an
                // empty string.
                setResult(RESULT_OK, new Intent().putExtra("name", name.getText().toString()));
                finish();
            }
        });
    }
}
