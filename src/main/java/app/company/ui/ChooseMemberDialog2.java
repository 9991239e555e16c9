/*
 * Lists company members the player may pick, asks for confirmation using the vote-fire texts, and
 * sends a CompanyActionRequest for the picked member. onCreateDialog filters the session company's
 * members into a selectable MemberListAdapter, whose row taps post an ElectionRequestEvent. The
 * fragment receives that event while resumed, shows the confirmation, and on yes sends the request
 * and closes.
 */
package app.company.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CrashReporter;
import app.api.CompanyActionRequest;
import app.dispatch.RestClient;
import app.farm.model.Company;
import app.farm.model.Member;
import app.realm.migrations.AppPrefs;
import app.ui.ViewUtils;

import events.ElectionRequestEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChooseMemberDialog2 extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View rootView = inflater.inflate(R.layout.choose_member_dialog, null);

        Company company = CyteTecApplication.getSession().company;

        // Without a company, the fragment dismisses itself but still returns an empty dialog,
        // since onCreateDialog has to return one.
        if(company == null) {
            dismiss();
            builder.setView(rootView);
            return builder.create();
        }

        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final MemberListAdapter adapter = new MemberListAdapter(getActivity(), true, false);
        recyclerView.setAdapter(adapter);

        int userId = AppPrefs.UserId.getUserId(getActivity());

        List<Member> members = company.getMembers();
        List<Member> tempList = new ArrayList<>();
        // Leaves out members with position 1, the current user and the founder; every other member
        // is offered.
        for (int i=0; i<members.size(); i++) {
            Member m = members.get(i);
            if (m.getPosition() != 1 && m.getId() != userId && m.getId() != company.getFounderId()) {
                tempList.add(m);
            }
        }

        // When nobody is left, the adapter keeps no list and shows zero rows.
        if (tempList.size() > 0 ) {
            adapter.setMembers(tempList);
            adapter.notifyDataSetChanged();
        }

        builder.setView(rootView);
        return builder.create();
    }

    /**
     * Reached through the bus from a row tap in MemberListAdapter. It is delivered only while this
     * fragment is resumed and registered.
     */
    public void onEventMainThread(ElectionRequestEvent e) {
        final Member member = e.getMember();
        String normal = String.format(getString(R.string.vote_fire_desc), member.getName());
        ViewUtils.showConfirmDialog(getActivity(),
                R.drawable.company_members,
                getString(R.string.vote_fire_title),
                normal,
                0, confirmed -> onFireConfirmed(member, confirmed));
    }

    private void onFireConfirmed(Member member, Boolean confirmed) {
        // Declining leaves this dialog open so that another member can be picked.
        if(confirmed) {
            RestClient.getInstance().send(new CompanyActionRequest(member, 5));
            dismiss();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
