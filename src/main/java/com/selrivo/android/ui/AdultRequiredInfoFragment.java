/*
 * Shows the adult verification notice with one button that opens the verification web page through
 * the host activity and another that closes the activity.
 */
package com.selrivo.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrivo.android.R;
import com.selrivo.android.config.SettingsManager;

public class AdultRequiredInfoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_adult_verification_info, container, false);

        View verifyBtn = rootView.findViewById(R.id.btn_verify_adult);
        View leaveBtn = rootView.findViewById(R.id.btn_leave_adult_verification);

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host must extend ActivityBase for the cast below; a stored token is sent as
                // "access_token=" plus the token, and without one goWeb receives null and adds no
                // webParam extra.
                String accessToken = SettingsManager.get().getAccessToken();
                String webParam = accessToken == null ? null : "access_token=" + accessToken;
                ((ActivityBase)getActivity()).goWeb("https://www.magazine-app.example/appadult", webParam, "jscall");
            }
        });

        leaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller receives the default
                // RESULT_CANCELED.
                getActivity().finish();
            }
        });

        return rootView;
    }
}
