/*
 * Shows the details of one recruitment offer or vacancy and lets the user approve or reject it.
 * The id and object type come from the fragment arguments, and the object type steers every step:
 * which fetch loadContent starts, which branch updateViewsOnSuccess renders, which endpoint type
 * onClick sends, and what result goes back to the host activity. Fetch and decision results both
 * arrive in updateViewsOnSuccess or updateViewsOnFailure, told apart by their value-object class.
 * isOfferRejected is set in onClick and read when the decision succeeds, so it can leave the offer
 * status out of the returned intent.
 */
package app.ixnevel.com.glo.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.NotificationsController;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldButton;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularEditText;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.vo.RecruitmentAcceptRejectVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentOffersVO;

public class RecruitmentOffersFragment extends BaseFragment implements NetworkCallback, View.OnClickListener {
    /**
     * Read with getSerializable from the "recruitment_id" argument and passed unchanged to every
     * fetch and approve/reject call, so it stays null if that key is absent.
     */
    private String recruitmentId;
    /**
     * Compared case-insensitively with the offer and vacancy string resources in loadContent,
     * onClick and the update callbacks; those calls invoke equalsIgnoreCase on it, so it must be
     * non-null by then. A value matching neither resource fetches nothing and enables no buttons.
     */
    private String recruitmentObjectType;
    private RalewayBoldButton recruitmentAcceptBtn;
    private RalewayBoldButton recruitmentRejectBtn;
    private RalewayRegularTextView recruitmentCtcOfferedTitle;
    private RalewayRegularTextView recruitmentCandidateNameTitle;
    private RalewayRegularTextView recruitmentReason;
    private RalewayRegularTextView recruitmentOfferVacancyType;
    private RalewayRegularTextView recruitmentOfferHiringManager;
    private RalewayRegularTextView recruitmentOfferProject;
    private RalewayRegularTextView recruitmentOfferProposedFor;
    private RalewayRegularTextView recruitmentOfferHRLocation;
    private RalewayRegularTextView recruitmentOfferProposedName;
    private RalewayRegularTextView recruitmentOfferCandidateName;
    private RalewayRegularTextView recruitmentOfferCTCOffered;
    private RalewayBoldTextView recruitmentOfferStatus;
    private RalewayRegularTextView recruitmentMessage;
    private RalewayRegularTextView recruitmentOfferBG;
    private RalewayRegularTextView recruitmentVacancyTitle;
    private RalewayBoldTextView recruitmentOfferNo;
    private RalewayBoldTextView toolbarTitle;
    /**
     * Set in onClick just before a decision is sent and read in updateViewsOnSuccess; true only
     * after rejecting an offer, which keeps the "offerstatus" extra out of the result intent.
     */
    private boolean isOfferRejected = false;

    @Override
    protected int initializeLayoutId() {
        // Asks for options-menu callbacks, so onCreateOptionsMenu and onOptionsItemSelected below
        // are invoked for this fragment.
        setHasOptionsMenu(true);
        return R.layout.recruitment_offers;
    }

    @Override
    protected void initializeAttributes() {
        // getArguments() is dereferenced without a check, so this fragment must be created with an
        // arguments bundle; each key is optional and a missing one leaves its field null.
        Bundle bundle = getArguments();
        if (bundle.containsKey("recruitment_id"))
            recruitmentId = (String) bundle.getSerializable("recruitment_id");
        if (bundle.containsKey("recruitment_object_type"))
            recruitmentObjectType = (String) bundle.getSerializable("recruitment_object_type");
        // The toolbar setup calls getFragmentView(), so the inflated layout must already be
        // available when initializeAttributes runs.
        setupToolbarLayout();
    }

    /**
     * Installs this layout's toolbar as the activity's support action bar, shows the up arrow and
     * clears the action-bar title so only the fixed "Recruitment" text in toolbarTitle is seen.
     * The host activity is cast to MainActivity, so this fragment can only be hosted there.
     */
    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        toolbarTitle = (RalewayBoldTextView) getFragmentView().findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Recruitment");
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // With the title set to null, the action bar draws no text of its own and the
            // toolbar's custom title view shows instead.
            actionBar.setTitle(null);
        }
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        recruitmentOfferNo = (RalewayBoldTextView) getFragmentView().findViewById(R.id.recruitment_offer_no);
        recruitmentAcceptBtn = (RalewayBoldButton) getFragmentView().findViewById(R.id.recruitment_accept_btn);
        // Both buttons begin disabled and are enabled only in enableDisableAcceptRejectButtons
        // once the fetched record gives its can_approve and can_reject flags, so no decision can
        // be sent before the details load.
        recruitmentAcceptBtn.setEnabled(false);
        recruitmentRejectBtn = (RalewayBoldButton) getFragmentView().findViewById(R.id.recruitment_reject_btn);
        recruitmentRejectBtn.setEnabled(false);
        recruitmentOfferProject = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_project);
        recruitmentReason = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_reason);
        recruitmentCandidateNameTitle = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_candidate_name_title);
        recruitmentCtcOfferedTitle = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_ctc_offered_title);
        recruitmentOfferStatus = (RalewayBoldTextView) getFragmentView().findViewById(R.id.recruitment_offer_status);
        recruitmentOfferBG = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_BG);
        recruitmentOfferHRLocation = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_HR_location);
        recruitmentOfferHiringManager = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_hiring_manager);
        recruitmentOfferProposedFor = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_proposed_for);
        recruitmentOfferProposedName = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_proposed_name);
        recruitmentOfferVacancyType = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_vacancy_type);
        recruitmentOfferCandidateName = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_candidate_name);
        recruitmentOfferCTCOffered = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_ctc_offered);
        recruitmentVacancyTitle = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_offer_VacancyTitle);
        recruitmentMessage = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_message);


        // The progress dialog opened here is closed by CommonUtils.dismissDialog at the start of
        // both updateViewsOnSuccess and updateViewsOnFailure, so the first fetch result, success
        // or failure, removes it.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());

        recruitmentAcceptBtn.setOnClickListener(this);
        recruitmentRejectBtn.setOnClickListener(this);

    }

    /**
     * Starts the fetch for the record named by recruitmentId: the offer endpoint when the type
     * matches the offer string, the vacancy endpoint when it matches the vacancy string. The
     * controller gets this fragment as its callback and the result comes back through
     * updateViewsOnSuccess or updateViewsOnFailure. Also called again from onNetworkChanged.
     */
    @Override
    protected void loadContent() {
        NotificationsController mNotificationsController = ControllerFactory.getNotificationsController(this);
        if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
            mNotificationsController.getRecruitmentOffers(recruitmentId);
        } else if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
            mNotificationsController.getRecruitmentVacancy(recruitmentId);
        }

    }

    /**
     * Sends the user's decision through the controller; type is "offers" or "vacancies" as chosen
     * in onClick. Approval always sends an empty reason and ignores the reason argument, while
     * rejection forwards reason as given, which is the trimmed dialog text for vacancies and ""
     * for offers.
     */
    private void approveOrRejectRecruitmentOffers(boolean toAccept, String type, String reason) {
        NotificationsController mNotificationsController = ControllerFactory.getNotificationsController(this);

        if (toAccept)
            mNotificationsController.approve_or_reject_RecruitmentVacancy(recruitmentId, type, "approve", "");
        else
            mNotificationsController.approve_or_reject_RecruitmentVacancy(recruitmentId, type, "reject", reason);

    }


    /**
     * Returns false for every back press and does no work of its own here.
     */
    @Override
    public boolean onBackPress() {
        return false;
    }


    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes whatever items the menu already holds before inflating, so the navigation-drawer
        // menu resource is not added on top of items left by the activity or an earlier fragment.
        menu.clear();

        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search);
    }

    /**
     * Only the search item is handled here: it starts MainActivity again with the SEARCH fragment
     * key and a "data" bundle whose "isCommunity" flag is false. Every item, search included,
     * still goes on to the superclass handler afterwards, so the up arrow and other items are left
     * to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:

                Intent searchActivity = new Intent(getActivity(), MainActivity.class);
                searchActivity.putExtra("launch_fragment_key", FragmentOnScreen.SEARCH);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCommunity", false);
                searchActivity.putExtra("data", bundle);
                // Started for a result with DETAILS_ACTIVITY_REQUEST_CODE; no result handling for
                // that request appears in this fragment.
                startActivityForResult(searchActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors the server flags onto the buttons: each button's enabled state follows its own flag.
     * When either action is allowed both buttons become visible even if one of them is disabled,
     * and the message text is hidden. Only when both flags are false are the buttons hidden
     * (INVISIBLE, so they keep their space) and the message shown.
     */
    private void enableDisableAcceptRejectButtons(boolean canAccept, boolean canReject) {


        if (canAccept) {
            recruitmentAcceptBtn.setEnabled(true);
        } else {
            recruitmentAcceptBtn.setEnabled(false);
        }
        if (canReject) {
            recruitmentRejectBtn.setEnabled(true);
        } else {
            recruitmentRejectBtn.setEnabled(false);
        }

        // Example: canAccept=false, canReject=true leaves Accept visible but disabled, Reject
        // visible and enabled, and the message hidden.
        if (!canAccept && !canReject) {
            recruitmentMessage.setVisibility(View.VISIBLE);
            recruitmentAcceptBtn.setVisibility(View.INVISIBLE);
            recruitmentRejectBtn.setVisibility(View.INVISIBLE);
        } else {
            recruitmentMessage.setVisibility(View.INVISIBLE);
            recruitmentAcceptBtn.setVisibility(View.VISIBLE);
            recruitmentRejectBtn.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Handles both the detail fetch and the decision response, told apart by the class of the
     * result object. A fetch result is rendered only when the part matching recruitmentObjectType
     * is non-null; an offer body with a vacancy type, or the reverse, renders nothing and leaves
     * the buttons disabled.
     */
    @Override
    protected void updateViewsOnSuccess(Object object) {
        CommonUtils.dismissDialog(getActivity());
        if (object instanceof RecruitmentOffersVO) {
            // The can_approve and can_reject flags are applied right after the fields, so the
            // buttons and message reflect the record just shown.
            if (((RecruitmentOffersVO) object).getOffer() != null && recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
                setOffersFields(object);
                enableDisableAcceptRejectButtons(((RecruitmentOffersVO) object).getOffer().isCan_approve(), ((RecruitmentOffersVO) object).getOffer().isCan_reject());
            } else if (((RecruitmentOffersVO) object).getVacancy() != null && recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
                setVacancyFields(object);
                enableDisableAcceptRejectButtons(((RecruitmentOffersVO) object).getVacancy().isCan_approve(), ((RecruitmentOffersVO) object).getVacancy().isCan_reject());
            }
        } else if (object instanceof RecruitmentAcceptRejectVO) {
            // A decision response with a non-null success message shows that message as a toast,
            // sets RECRUITMENT_RESPONSE_CODE as the activity result and finishes the host
            // activity; a null success message does nothing here.
            if (((RecruitmentAcceptRejectVO) object).getSuccess() != null && recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
                CommonUtils.showToast(((RecruitmentAcceptRejectVO) object).getSuccess(), Toast.LENGTH_SHORT);
                // A vacancy decision returns an empty intent; only an accepted offer adds an extra
                // to the result.
                getActivity().setResult(ConstantValues.RECRUITMENT_RESPONSE_CODE, new Intent());
                getActivity().finish();

            } else if (((RecruitmentAcceptRejectVO) object).getSuccess() != null && recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
                CommonUtils.showToast(((RecruitmentAcceptRejectVO) object).getSuccess(), Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                // After an offer rejection isOfferRejected is true, so the intent carries no
                // "offerstatus"; after an acceptance it carries the server's success message under
                // that key.
                if (!isOfferRejected) {
                    intent.putExtra("offerstatus", ((RecruitmentAcceptRejectVO) object).getSuccess());
                }
                getActivity().setResult(ConstantValues.RECRUITMENT_RESPONSE_CODE, intent);
                getActivity().finish();

            }
        }

    }

    /**
     * Maps failures to messages by error code and error class: ERR_NO_NETWORK gives the
     * network-unavailable text and any other non-null error gives the data-failure text. Fetch
     * failures, class "RecruitmentOffersVO", use a snackbar on coordinator_View; decision
     * failures, class "RecruitmentAcceptRejectVO", use a short toast. A null error, or any other
     * class, only dismisses the progress dialog.
     */
    @Override
    protected void updateViewsOnFailure(final app.ixnevel.com.glo.Error.Error error) {

        CommonUtils.dismissDialog(getActivity());
        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            if (error.getErrorClass().equalsIgnoreCase("RecruitmentOffersVO")) {
                // The snackbar helper receives this fragment and the error class, the same class
                // name onNetworkChanged checks before it reloads.
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
            } else if (error.getErrorClass().equalsIgnoreCase("RecruitmentAcceptRejectVO")) {
                CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            }
        } else if (error != null) {
            if (error.getErrorClass().equalsIgnoreCase("RecruitmentOffersVO")) {
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.datafailure), error.getErrorClass());
            } else if (error.getErrorClass().equalsIgnoreCase("RecruitmentAcceptRejectVO")) {
                CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
            }

        }

    }

    /**
     * Reruns loadContent only for the fetch class name; a failed decision is not resent, so the
     * user has to press Accept or Reject again.
     */
    @Override
    public void onNetworkChanged(String className) {
        if (className.equalsIgnoreCase("RecruitmentOffersVO")) {
            loadContent();
        }
    }


    /**
     * Fills the shared labels from the offer part of the response. Each label is set on every
     * call, to its value or to "", so nothing from an earlier render stays on screen. The
     * composite labels put a placeholder " " in place of a null first part and "" in place of a
     * null last part.
     */
    private void setOffersFields(Object object) {
        // Hiring manager reads "first last (id) ": first "First", last "Last", id "42" gives
        // "First Last (42) " with a trailing space; a null first name gives "  Last (42) ".
        if (((RecruitmentOffersVO) object).getOffer().getHiring_manager() != null) {
            StringBuilder hiringManager = new StringBuilder();
            hiringManager.append(((RecruitmentOffersVO) object).getOffer().getHiring_manager().getFirst_name() != null ? ((RecruitmentOffersVO) object).getOffer().getHiring_manager().getFirst_name() : " ");
            hiringManager.append(" ");
            hiringManager.append(((RecruitmentOffersVO) object).getOffer().getHiring_manager().getLast_name() != null ? ((RecruitmentOffersVO) object).getOffer().getHiring_manager().getLast_name() : "");
            hiringManager.append(" (");
            hiringManager.append(((RecruitmentOffersVO) object).getOffer().getHiring_manager().getId() != null ? ((RecruitmentOffersVO) object).getOffer().getHiring_manager().getId() : "");
            hiringManager.append(") ");
            recruitmentOfferHiringManager.setText(hiringManager.toString());
        } else {
            recruitmentOfferHiringManager.setText("");
        }
        // Offer number joins the proposed-for object type and the offer's irc number, e.g.
        // "Project" and "17" give "Project 17". It is set only when proposed_for is non-null, even
        // though the irc number sits on the offer itself.
        if (((RecruitmentOffersVO) object).getOffer().getProposed_for() != null) {
            StringBuilder offerNo = new StringBuilder();
            offerNo.append(((RecruitmentOffersVO) object).getOffer().getProposed_for().getObject_type() != null ? ((RecruitmentOffersVO) object).getOffer().getProposed_for().getObject_type() : " ");
            offerNo.append(" ");
            offerNo.append(((RecruitmentOffersVO) object).getOffer().getIrc_number() != null ? ((RecruitmentOffersVO) object).getOffer().getIrc_number() : "");
            recruitmentOfferNo.setText(offerNo.toString());
        } else {
            recruitmentOfferNo.setText("");
        }


        if (((RecruitmentOffersVO) object).getOffer().getProposed_for() != null) {
            StringBuilder offerProject = new StringBuilder();
            // The object type is lower-cased here, so "Project" with name "Alpha" shows "project
            // Alpha".
            offerProject.append(((RecruitmentOffersVO) object).getOffer().getProposed_for().getObject_type() != null ? ((RecruitmentOffersVO) object).getOffer().getProposed_for().getObject_type().toLowerCase() : " ");
            offerProject.append(" ");
            offerProject.append(((RecruitmentOffersVO) object).getOffer().getProposed_for().getName() != null ? ((RecruitmentOffersVO) object).getOffer().getProposed_for().getName() : "");
            recruitmentOfferProject.setText(offerProject.toString());
        } else {
            recruitmentOfferProject.setText("");
        }


        // CTC reads "value currency", e.g. value "100" and currency "USD" give "100 USD"; a null
        // value gives "  USD".
        if (((RecruitmentOffersVO) object).getOffer().getCtc_offered() != null) {
            StringBuilder ctcOffered = new StringBuilder();
            ctcOffered.append(((RecruitmentOffersVO) object).getOffer().getCtc_offered().getValue() != null ? ((RecruitmentOffersVO) object).getOffer().getCtc_offered().getValue() : " ");
            ctcOffered.append(" ");
            ctcOffered.append(((RecruitmentOffersVO) object).getOffer().getCtc_offered().getCurrency() != null ? ((RecruitmentOffersVO) object).getOffer().getCtc_offered().getCurrency() : "");
            recruitmentOfferCTCOffered.setText(ctcOffered.toString());
        } else {
            recruitmentOfferCTCOffered.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getTitle() != null) {
            recruitmentVacancyTitle.setText(((RecruitmentOffersVO) object).getOffer().getTitle());
        } else {
            recruitmentVacancyTitle.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getMessage() != null) {
            recruitmentMessage.setText(((RecruitmentOffersVO) object).getOffer().getMessage());
        } else {
            recruitmentMessage.setText("");
        }

        if (((RecruitmentOffersVO) object).getOffer().getBusiness_group() != null) {
            recruitmentOfferBG.setText(((RecruitmentOffersVO) object).getOffer().getBusiness_group());
        } else {
            recruitmentOfferBG.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getCandidate_name() != null) {
            recruitmentOfferCandidateName.setText(((RecruitmentOffersVO) object).getOffer().getCandidate_name());
        } else {
            recruitmentOfferCandidateName.setText("");
        }
        // These three labels need both proposed_for and the specific field to be non-null,
        // otherwise they are cleared. The HR location label here takes proposed_for's location,
        // whereas the vacancy path uses the vacancy's own hr_location.
        if (((RecruitmentOffersVO) object).getOffer().getProposed_for() != null
                && ((RecruitmentOffersVO) object).getOffer().getProposed_for().getObject_type() != null) {
            recruitmentOfferProposedFor.setText(((RecruitmentOffersVO) object).getOffer().getProposed_for().getObject_type());
        } else {
            recruitmentOfferProposedFor.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getProposed_for() != null
                && ((RecruitmentOffersVO) object).getOffer().getProposed_for().getLocation() != null) {
            recruitmentOfferHRLocation.setText(((RecruitmentOffersVO) object).getOffer().getProposed_for().getLocation());
        } else {
            recruitmentOfferHRLocation.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getProposed_for() != null
                && ((RecruitmentOffersVO) object).getOffer().getProposed_for().getName() != null) {
            recruitmentOfferProposedName.setText(((RecruitmentOffersVO) object).getOffer().getProposed_for().getName());
        } else {
            recruitmentOfferProposedName.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getVacancy_type() != null) {
            recruitmentOfferVacancyType.setText(((RecruitmentOffersVO) object).getOffer().getVacancy_type());
        } else {
            recruitmentOfferVacancyType.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getStatus() != null) {
            recruitmentOfferStatus.setText(((RecruitmentOffersVO) object).getOffer().getStatus());
        } else {
            recruitmentOfferStatus.setText("");
        }


    }

    /**
     * Fills the same labels from the vacancy part, with a few differences from the offer path: the
     * hiring manager text has no trailing space, the number label is always set from the vacancy's
     * own fields, the project text starts with "for ", the reason label is filled, and the
     * candidate and CTC rows are hidden.
     */
    private void setVacancyFields(Object object) {
        if (((RecruitmentOffersVO) object).getVacancy().getHiring_manager() != null) {
            StringBuilder hiringManager = new StringBuilder();
            hiringManager.append(((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getFirst_name() != null ? ((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getFirst_name() : " ");
            hiringManager.append(" ");
            hiringManager.append(((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getLast_name() != null ? ((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getLast_name() : "");
            hiringManager.append(" (");
            hiringManager.append(((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getId() != null ? ((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getId() : "");
            // Same format as the offer hiring manager but ending in ")" with no trailing space,
            // e.g. "First Last (42)".
            hiringManager.append(")");
            recruitmentOfferHiringManager.setText(hiringManager.toString());
        } else {
            recruitmentOfferHiringManager.setText("");
        }
        // Built with no proposed_for check, using the vacancy's own object type and irc number;
        // both nulls give "   " (three spaces) rather than "".
        StringBuilder offerNo = new StringBuilder();
        offerNo.append(((RecruitmentOffersVO) object).getVacancy().getObject_type() != null ? ((RecruitmentOffersVO) object).getVacancy().getObject_type() : " ");
        offerNo.append(" ");
        offerNo.append(((RecruitmentOffersVO) object).getVacancy().getIrc_number() != null ? ((RecruitmentOffersVO) object).getVacancy().getIrc_number() : " ");
        recruitmentOfferNo.setText(offerNo.toString());


        if (((RecruitmentOffersVO) object).getVacancy().getProposed_for() != null) {
            StringBuilder offerProject = new StringBuilder();
            // Example: object type "Project" and name "Alpha" give "for project Alpha"; a null
            // name gives "for project  ".
            offerProject.append("for ");
            offerProject.append(((RecruitmentOffersVO) object).getVacancy().getProposed_for().getObject_type() != null ? ((RecruitmentOffersVO) object).getVacancy().getProposed_for().getObject_type().toLowerCase() : " ");
            offerProject.append(" ");
            offerProject.append(((RecruitmentOffersVO) object).getVacancy().getProposed_for().getName() != null ? ((RecruitmentOffersVO) object).getVacancy().getProposed_for().getName() : " ");
            recruitmentOfferProject.setText(offerProject.toString());
        } else {
            recruitmentOfferProject.setText("");
        }
        if (((RecruitmentOffersVO) object).getVacancy().getReason() != null) {
            recruitmentReason.setText(((RecruitmentOffersVO) object).getVacancy().getReason());
        } else {
            recruitmentReason.setText("");
        }
        if (((RecruitmentOffersVO) object).getVacancy().getTitle() != null) {
            recruitmentVacancyTitle.setText(((RecruitmentOffersVO) object).getVacancy().getTitle());
        } else {
            recruitmentVacancyTitle.setText("");
        }
        if (((RecruitmentOffersVO) object).getVacancy().getMessage() != null) {
            recruitmentMessage.setText(((RecruitmentOffersVO) object).getVacancy().getMessage());
        } else {
            recruitmentMessage.setText("");
        }
        if (((RecruitmentOffersVO) object).getVacancy().getType() != null) {
            recruitmentOfferVacancyType.setText(((RecruitmentOffersVO) object).getVacancy().getType());
        } else {
            recruitmentOfferVacancyType.setText("");
        }
        if (((RecruitmentOffersVO) object).getVacancy().getBusiness_group() != null) {
            recruitmentOfferBG.setText(((RecruitmentOffersVO) object).getVacancy().getBusiness_group());
        } else {
            recruitmentOfferBG.setText("");
        }
        if (((RecruitmentOffersVO) object).getVacancy().getProposed_for() != null
                && ((RecruitmentOffersVO) object).getVacancy().getProposed_for().getObject_type() != null) {
            recruitmentOfferProposedFor.setText(((RecruitmentOffersVO) object).getVacancy().getProposed_for().getObject_type());
        } else {
            recruitmentOfferProposedFor.setText("");
        }
        // Vacancy HR location comes straight from the vacancy, not from proposed_for.
        if (((RecruitmentOffersVO) object).getVacancy().getHr_location() != null) {
            recruitmentOfferHRLocation.setText(((RecruitmentOffersVO) object).getVacancy().getHr_location());
        } else {
            recruitmentOfferHRLocation.setText("");
        }
        if (((RecruitmentOffersVO) object).getVacancy().getProposed_for() != null
                && ((RecruitmentOffersVO) object).getVacancy().getProposed_for().getName() != null) {
            recruitmentOfferProposedName.setText(((RecruitmentOffersVO) object).getVacancy().getProposed_for().getName());
        } else {
            recruitmentOfferProposedName.setText("");
        }
        if (((RecruitmentOffersVO) object).getVacancy().getStatus() != null) {
            recruitmentOfferStatus.setText(((RecruitmentOffersVO) object).getVacancy().getStatus());
        } else {
            recruitmentOfferStatus.setText("");
        }
        // Candidate name and CTC have no vacancy counterpart, so their value and title views are
        // removed from the layout with GONE. Nothing in this fragment sets them visible again.
        recruitmentOfferCandidateName.setVisibility(View.GONE);
        recruitmentOfferCTCOffered.setVisibility(View.GONE);
        recruitmentCandidateNameTitle.setVisibility(View.GONE);
        recruitmentCtcOfferedTitle.setVisibility(View.GONE);

    }

    /**
     * Handles the Accept and Reject buttons. Accepting sends approval at once for both types;
     * rejecting an offer sends at once with an empty reason, while rejecting a vacancy opens the
     * reason dialog and sends nothing until the dialog's send button is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recruitment_accept_btn:
                // Cleared on every Accept, so a later successful acceptance always returns
                // "offerstatus".
                isOfferRejected = false;
                if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
                    approveOrRejectRecruitmentOffers(true, "offers", "");
                } else if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
                    approveOrRejectRecruitmentOffers(true, "vacancies", "");
                }
                break;
            case R.id.recruitment_reject_btn:

                // Reset first so that only the offer branch below leaves it true; a vacancy
                // rejection keeps it false.
                isOfferRejected = false;
                if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
                    isOfferRejected = true;
                    approveOrRejectRecruitmentOffers(false, "offers", "");
                } else if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
                    // For vacancies the reject request is sent from the dialog's send handler, not
                    // from here.
                    showRejectReasonDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable, untitled dialog to collect a rejection reason for a vacancy. Send
     * forwards the trimmed text as a vacancy rejection and closes the dialog; a blank or
     * whitespace-only text shows a toast and keeps the dialog open. Cancel just closes it, and
     * nothing is sent.
     */
    private void showRejectReasonDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rejectdialog);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Six sevenths of the screen width, rounded down by integer division, e.g. 1080 px gives
        // 6480 / 7 = 925 px; the height wraps its content. screenHeight is read but not used.
        int dialogWidth = (screenWidth * 6) / 7;
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setCancelable(false) stops back presses from closing the dialog, so it closes only
        // through Send with text or through Cancel.
        dialog.setCancelable(false);
        final RalewayRegularEditText reasonText = (RalewayRegularEditText) dialog.findViewById(R.id.reason_ET);
        final RalewayBoldButton sendBtn = (RalewayBoldButton) dialog.findViewById(R.id.send_btn);
        RalewayBoldButton cancelBtn = (RalewayBoldButton) dialog.findViewById(R.id.cancel_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming both for the check and for the sent value means "  ok  " is sent as
                // "ok" and "   " is refused.
                if (!reasonText.getText().toString().trim().isEmpty()) {
                    approveOrRejectRecruitmentOffers(false, "vacancies", reasonText.getText().toString().trim());
                    dialog.dismiss();
                } else {
                    CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
                }

            }
        });
        // Cancel only dismisses the dialog; isOfferRejected stays false and no request is made.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
