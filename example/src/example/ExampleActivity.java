/*
 * Minimal host screen whose public root lets examples add views in code; root is set in onCreate,
 * so it stays null until the activity is set up.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/** The example app's screen: a vertical layout that each example fills with its ad, as an app would. */
public class ExampleActivity extends Activity {
	public LinearLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
	}
}
