/*
 * Click listener that opens SaboEqActivity from the fragment's activity, and does nothing while
 * the fragment has no activity.
 */
package app.chat2;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taldatro.patch.SaboEqActivity;

import java.util.Objects;

public class EqButtonListener implements View.OnClickListener {
	final ChatFragment fragment;

	public EqButtonListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// getActivity is null while the fragment is detached.
		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			Intent eqIntent = new Intent(Objects.requireNonNull(activity), SaboEqActivity.class);
			activity.startActivity(eqIntent);
		}
	}
}
