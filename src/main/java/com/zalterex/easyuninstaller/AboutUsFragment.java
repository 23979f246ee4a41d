/*
 * Shows the About screen: it reads this app's version name from the package manager and displays
 * it after a localized label, and opens PrivacyPolicyActivity when the privacy-policy text is
 * tapped. It also empties the options menu while this fragment is shown.
 */
package com.zalterex.easyuninstaller;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterex.appbackup.R;

public class AboutUsFragment extends Fragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item the host put in the menu, so the About screen shows none; this
        // callback only runs because onCreateView calls setHasOptionsMenu(true).
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        final TextView txtVersion = (TextView) view.findViewById(R.id.appVer);
        TextView txtPrivacyPolicy = (TextView) view.findViewById(R.id.privacyPolicy);

        setHasOptionsMenu(true);
        // Stays empty if the lookup fails, so the label is then shown followed by a single space.
        String appVer = "";
        try {
            // Looks up this app's own package, flags 0, only to read its versionName.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVer = pInfo.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtVersion.setText(getString(R.string.about_app_ver) + " " + appVer);
        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iPrivacy = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(iPrivacy);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
