/*
 * Lists the company's members, excluding the current player and anyone in position 1, so the user
 * can pick one for an election. A pick arrives as an ElectionRequestEvent, which opens a confirm
 * dialog. Only on confirmation is a CompanyActionRequest for that member sent through RestClient
 * and the dialog closed. The fragment listens on the EventBus only between onResume and onPause.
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

import app.api.CompanyActionRequest;
import app.dispatch.RestClient;
import app.farm.model.Company;
import app.farm.model.Member;
import app.realm.migrations.AppPrefs;
import ui.ConfirmCallback;
import app.ui.ViewUtils;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import app.analytics.CrashReporter;

import java.util.ArrayList;
import java.util.List;

import events.ElectionRequestEvent;

public class ChooseMemberDialog extends DialogFragment {

    public ChooseMemberDialog() {
    }

    /**
     * Declining the confirmation leaves the list open so another member can be picked.
     */
    private void onMemberChosen(Member member, Boolean confirmed) {
        if (confirmed) {
            RestClient.getInstance().send(new CompanyActionRequest(member, 6));
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.choose_member_dialog, null);
        Company company = CyteTecApplication.getSession().company;
        if (company == null){
            dismiss();
            builder.setView(view);
            return builder.create();
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MemberListAdapter adapter = new MemberListAdapter(getActivity(), true, false);
        recyclerView.setAdapter(adapter);
        // Both the current player and position 1 members are filtered out, so neither can be
        // picked.
        int playerId = AppPrefs.UserId.getUserId(getActivity());
        List<Member> members = company.getMembers();
        List<Member> activeMembers = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            Member member = members.get(i);
            if (member.getPosition() != 1 && member.getId() != playerId) activeMembers.add(member);
        }
        // When nobody qualifies, setMembers is never called and the adapter receives no members.
        if (activeMembers.size() > 0) {
            adapter.setMembers(activeMembers);
            adapter.notifyDataSetChanged();
        }

        builder.setView(view);
        return builder.create();
    }

    /** Event MainThread */
    public void onEventMainThread(ElectionRequestEvent event) {
        final Member member = event.getMember();
        // Held in a final local so the anonymous callback can reach this fragment.
        final ChooseMemberDialog dialog = this;
        ViewUtils.showConfirmDialog(getActivity(), R.drawable.company_members, getString(R.string.vote_elect_title), String.format(getString(R.string.vote_elect_desc), member.getName()), 0, new ConfirmCallback() {
            @Override
            public void onDone(Boolean confirmed) {
                dialog.onMemberChosen(member, confirmed);
            }
        });
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration also delivers the most recent sticky ElectionRequestEvent at once,
        // if one was posted. Unregistering in onPause stops confirm dialogs from opening while the
        // fragment is paused.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Exceptions that EventBus catches in subscriber methods are forwarded to CrashReporter
     * instead of being lost.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
