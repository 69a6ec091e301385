/*
 * Builds the app's settings screen from an XML preference layout, copies stored values from
 * SettingsManager into its widgets and writes user changes back. onCreate loads the layout, gets
 * the settings object and opens the time database. onActivityCreated then looks up each
 * preference, registers this fragment as its change or click listener and hides or shows the
 * test-mode category. The two handlers tell preferences apart by comparing them with the stored
 * fields. Some clicks open dialogs, log out of the social login libraries, or start background
 * tasks that delete downloaded PDFs or check an adult-verification code with the server.
 */
package com.selrivo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.artifex.mupdf.AsyncTask;
import com.facebook.login.LoginManager;
import com.kakao.sdk.user.UserApiClient;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.detail.TimeDbHelper;
import com.selrivo.android.detail.TimeModel;
import com.selrivo.android.ui.home.OnDialogListener;
import com.selrivo.android.ui.home.AdultVerifyDialog;
import com.navercorp.nid.NaverIdLoginSDK;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.util.ConfigUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsFragment
		extends PreferenceFragment
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * The logger is named after the runtime class.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());

	private SettingsManager          settings;
	SwitchPreference mPrefPush;
	Preference       mPreSeekbar;
	Preference       mPreSeekbar_title;
	/**
	 * Holds the seekbar title's summary from the XML, before any count is added, so each update
	 * rebuilds the text from this base instead of adding another suffix.
	 */
	String           mPreSeekbarDefaultText = "";
	Preference 		 mPredelTempPDF;
	Preference 		 mPreForeignr;
	EditText 		 mKeyfData;
	Preference       mPrefDisableTestMode;
	Preference       mPrefGcmToken;
	Preference       mPrefUid;
	Preference       mAdultVerified;
	Preference       mRemoveAdultVerification;
	Preference       mDebuggingText;
	Preference       mSnsLogout;
	/**
	 * This category is attached to the screen only while test mode is on; checkTestMode adds or
	 * removes it.
	 */
	PreferenceCategory mPrefCatTestMode;

	/**
	 * Created in onCreate and read on a worker thread by the PDF cleanup task.
	 */
	protected TimeDbHelper db;

	public TimeDbHelper  getTimeDbHelper() {
		return db;
	};

	/**
	 * DecimalFormat groups the digits in threes, so 1234567 becomes "1,234,567" and 0 becomes "0".
	 */
	private static String toCommaString(Integer number){
		DecimalFormat myFormatter = new DecimalFormat("###,###,###");
		return myFormatter.format(number);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fragment_settings);
		// This must be set before onActivityCreated, which reads it at once.
		settings = SettingsManager.get();

		db = new TimeDbHelper(this.getActivity());
		mMagazineProviderUtils = MagazineProviderUtils.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The push switch is optional and checked for null below. Every other lookup is used as if
		// the preference exists.
		mPrefPush  = findPreference(getString(R.string.key_pref_push))!=null ? (SwitchPreference)findPreference(getString(R.string.key_pref_push))  : null;
		mPreSeekbar    = findPreference(getString(R.string.key_pref_scrolldis));
		this.mPreSeekbar_title    = findPreference(getString(R.string.key_pref_scrolldis_title));

		// The summary is read once from the inflated XML, before any count is added.
		this.mPreSeekbarDefaultText = (String) this.mPreSeekbar_title.getSummary();
		// A stored distance of 0 leaves the plain summary. A value of 1500 shows as base text
		// followed by "(1,500)".
		if(settings.getScrolldis() != 0)
		{
			this.mPreSeekbar_title.setSummary(this.mPreSeekbarDefaultText + "("+ this.toCommaString(settings.getScrolldis())+")");
		}

		mPredelTempPDF      = findPreference(getString(R.string.key_pref_del_temp_pdf));
		mPreForeignr		= findPreference(getString(R.string.key_pref_Foreignr));

		mPrefCatTestMode = (PreferenceCategory)findPreference(getString(R.string.key_pref_cat_test_mode));
		mPrefDisableTestMode = findPreference(getString(R.string.key_pref_disable_test_mode));
		mPrefGcmToken = findPreference(getString(R.string.key_pref_gcm_token));
		mPrefUid = findPreference(getString(R.string.key_pref_uid));
		mAdultVerified = findPreference(getString(R.string.key_pref_adult_verification));
		mDebuggingText = findPreference(getString(R.string.key_pref_debuging_text));
		mRemoveAdultVerification = findPreference(getString(R.string.key_pref_remove_adult_verification));
		mSnsLogout = findPreference(getString(R.string.key_pref_sns_logout));

		if (mPrefPush != null) {
			mPrefPush.setOnPreferenceChangeListener(this);
			// The switch shows the opposite of the stored block flag, so checked means pushes are
			// allowed.
			mPrefPush.setChecked(!settings.isBlockPush());
		}
		mPreSeekbar.setOnPreferenceChangeListener(this);

		mPredelTempPDF.setOnPreferenceClickListener(this);
		mPreForeignr.setOnPreferenceClickListener(this);
		mPrefDisableTestMode.setOnPreferenceClickListener(this);
		mPrefGcmToken.setOnPreferenceClickListener(this);
		mPrefUid.setOnPreferenceClickListener(this);
		mAdultVerified.setOnPreferenceClickListener(this);
		mDebuggingText.setOnPreferenceClickListener(this);
		mRemoveAdultVerification.setOnPreferenceClickListener(this);
		mSnsLogout.setOnPreferenceClickListener(this);

		updateLoginPreferenceSummary();
		checkTestMode();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the framework keep the new value. Preferences not handled here
		// return false, which rejects the change.
		log.debug(preference + " // "+newValue);
		if (preference == mPrefPush) {
			if (newValue instanceof Boolean) {
				Boolean received = (Boolean) newValue;
				mPrefPush.setChecked(received);
				// The value is stored inverted: switching on clears the block flag.
				settings.setBlockPush(!received);
			}
			return true;
		}
		else if (preference == mPreSeekbar) {

			// Only Integer values are saved and shown. Other types still return true.
			if (newValue instanceof Integer) {

				settings.setScrolldis((Integer) newValue);
				this.mPreSeekbar_title.setSummary(this.mPreSeekbarDefaultText + "("+this.toCommaString((Integer) newValue)+")");

				log.debug("setScrolldis: "  + preference + " // "+newValue);
			}
			return true;

		}


		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		log.debug("preference={}", preference);
		if (preference == mPrefDisableTestMode) {
			settings.setTestMode(false);
			checkTestMode();
			// The result code tells the hosting activity that test mode was turned off.
			getActivity().setResult(MainActivity.RESULT_CODE_SETTINGS_CHANGE_TEST_MODE);
		} else if (preference == mPrefGcmToken) {
			showInfo(settings.getPushToken());
		} else if (preference == mPrefUid) {
			showInfo(settings.getDeviceUuid());
		} else if (preference == mPredelTempPDF) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			// The inflated layout is the dialog's title. Files are deleted only from the positive
			// button.
			final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_temppdf, null, true);

			builder.setCustomTitle(view);


			builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

					delete_temp_pdf();
				}});

			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});

			builder.show();
		}
		else if (preference == mPreForeignr) {

			// This flag is read from ConfigUtils, not from SettingsManager, so it can differ from
			// what the mAdultVerified entry shows.
			if(ConfigUtils.getInstance().getBooleanConfig("IS_ADULT_VERIFIED", false))
			{
				showInfo("이미 성인인증되어 있습니다.");
			}
			else
			{
				AdultVerifyDialog dialog=new AdultVerifyDialog(getActivity());

				dialog.setDialogListener(new OnDialogListener() {
					@Override
					public void onPositiveClicked(String key) {
						// The entered key is sent to the server on a background task.
						check_foreign_r(key);
					}
					@Override
					public void onNegativeClicked() { // do nothing
					}
				});
				dialog.show();
			}

		}
		else if (preference == mAdultVerified) {
			showInfo(String.valueOf(settings.isAdultVerified()));
		}  else if (preference == mDebuggingText) {
			showInfo(settings.getDebuggingText());
		} else if (preference == mRemoveAdultVerification) {
			settings.removeAdultVerification();
		} else if (preference == mSnsLogout) {

			// The Kakao logout is asynchronous and only logs failures. The lambda returns null to
			// satisfy the Kotlin Unit-returning callback type.
			UserApiClient.getInstance().logout(error -> {
				if (error != null) {
					log.error("Failed to kakao logout", error);
				}
				return null;
			});

			// Each logout has its own try block, so one library throwing does not skip the others.
			// The message is shown without waiting for the Kakao callback.
			try {
				NaverIdLoginSDK.INSTANCE.logout();
			} catch (Exception e) {
				log.error("Failed to naver logout", e);
			}

			try {
				LoginManager.getInstance().logOut();
			} catch (Exception e) {
				log.error("Failed to facebook logout", e);
			}

			showInfo("삭제했습니다.");
		}

		return false;
	}

	/**
	 * Shows a one-button dialog. It needs the fragment to be attached to an activity.
	 */
	private void showInfo(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}


	protected MagazineProviderUtils mMagazineProviderUtils;

	public MagazineProviderUtils getProviderUtils() {
		return mMagazineProviderUtils;
	}


public void delete_temp_pdf() {

	class Task extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showDialog();
		}

		@Override
		protected Void doInBackground(Void... aVoid) {
			// Each time record's name is matched against magazine titles. Records with no matching
			// magazine are skipped.
			List<TimeModel> alldata = db.getAlltime();

			if (alldata == null) {
				publishProgress(aVoid);
				return null;
			}

			for (TimeModel data : alldata) {
				if (MainApplication.getInstance().getMagazineDataStore().getMagazineList().size() > 0) {
					MagazineDataModel storedData =  MainApplication.getInstance().getMagazineDataStore().getMagazinefromTitle(data.getName());

					if(storedData != null) {
						String pdfPath = getProviderUtils().getContentPath(storedData);

						// The file name is the part after the last slash, so "/d/x/abc.pdf" gives
						// "abc.pdf". A path with no slash is used whole.
						int startPos = pdfPath.lastIndexOf('/');
						String fileName = startPos == -1 ? pdfPath : pdfPath.substring(startPos+1);

						fileName = new String(fileName);

						String title = storedData.getTitle();
						// The config entry keyed by title, "_page_" and file name is removed, for
						// example "Spring_page_abc.pdf".
						ConfigUtils.getInstance().remove(title + "_page_" + fileName);

						File delFile = new File(pdfPath);
						if (delFile.exists()) {
							delFile.delete();
						}
						Log.d("delFile pdfpath=", pdfPath);
					}
				}
			}

			// onProgressUpdate dismisses the progress dialog before onPostExecute shows the
			// result.
			publishProgress(aVoid);

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			dismissDialog();
		}

		@Override
		protected void onPostExecute(final Void dummy) {
			super.onPostExecute(dummy);

			dismissDialog();
			// The fragment may have been detached while the task ran, so no dialog is built then.
			if (getActivity() == null) {
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(true);
			builder.setMessage(R.string.delete_end);
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}

		@Override
		protected void onCancelled(Void aVoid) {
			super.onCancelled(aVoid);
			dismissDialog();
		}
		void showDialog(){}
		void dismissDialog(){}
	}

	new Task().execute();
}


public void check_foreign_r(final String key) {

	// The task returns a string resource id that picks the message shown to the user.
	class Task extends AsyncTask<Void, Void, Integer> {


		@Override
		protected Integer doInBackground(Void... aVoid) {
			try	{
				MagazineApi api = ApiFactory.getMagazineApi();
				Call<MagazineApi.adultCodeResponse> call = api.getadultCode(key);
				Response<MagazineApi.adultCodeResponse> response = call.execute();

				// A failed HTTP status or an empty body falls through to the error message, the
				// same as an exception.
				if (response.isSuccessful() && response.body() != null) {
					MagazineApi.adultCodeResponse responseData = response.body();
					log.info("magazine responses: {}", responseData.toString());

					if(responseData != null && responseData.isOk())
					{
						// Storing the flag makes later clicks show the already-verified message
						// instead of the dialog.
						ConfigUtils.getInstance().addConfig("IS_ADULT_VERIFIED", true);
						return R.string.foreignr_end;
					} else {
						return R.string.foreignr_end_faile;
					}
				}
			} catch (Exception e) {
				log.error("failed Exception ", e);
			}


			// This is reached after an exception, an unsuccessful response, or an empty body.
			return R.string.foreignr_end_error;
		}


		@Override
		protected void onPostExecute(Integer messageResId) {
			super.onPostExecute(messageResId);
			// This skips the result dialog when the fragment is no longer attached.
			if (getActivity() == null) {
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(true);
			// messageResId is a string resource id, not text.
			builder.setMessage(messageResId);
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();

		}

		@Override
		protected void onCancelled(Integer integer) {
			super.onCancelled(integer);

		}

	}

	new Task().execute();

}
	
	
	void logout() {
		// Clears the stored login before the preference summary is refreshed.
		settings.logout();

		updateLoginPreferenceSummary();
	}

	private void updateLoginPreferenceSummary() {
		boolean hasBeenLoggedIn = settings.hasBeenLoggedIn();
	}

	void checkTestMode() {
		// The screen exists once addPreferencesFromResource has run in onCreate.
		PreferenceScreen screen = this.getPreferenceScreen();

        if (settings.isTestMode()) {
            screen.addPreference(mPrefCatTestMode);
        } else {
            screen.removePreference(mPrefCatTestMode);
        }
	}
}
