/*
 * Form screen started for a result. On OK it returns the typed path, user and password as the
 * smbPath, smbUser and smbPass extras with RESULT_OK. On cancel it returns RESULT_CANCELED with no
 * data.
 */
package net.evvirel.android.coverflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a folder to add: an SMB share with its user and password, or (isSamba "0") only a
 * path.
 */
public class AddSMBServer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smbserver);
		final EditText path = (EditText) findViewById(R.id.idSMBpathET);
		final EditText user = (EditText) findViewById(R.id.idSMBuserET);
		final EditText pass = (EditText) findViewById(R.id.idSMBpassET);
		// Any isSamba value other than "0", including a missing one, keeps the table visible.
		if ("0".equals(getIntent().getStringExtra("isSamba"))) {
			findViewById(R.id.table).setVisibility(View.GONE);
		}

		findViewById(R.id.smbok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// User and password are sent even when the table is hidden, so the caller gets
				// whatever those fields hold.
				data.putExtra("smbPath", path.getText().toString());
				data.putExtra("smbUser", user.getText().toString());
				data.putExtra("smbPass", pass.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.smbcancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
