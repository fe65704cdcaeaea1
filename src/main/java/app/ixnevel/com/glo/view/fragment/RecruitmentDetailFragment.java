/*
 * Shows the details of one recruitment item, either an offer or a vacancy, and lets the user
 * approve or reject it. initializeAttributes reads the item id and type from the arguments and
 * sets up the toolbar. initializeViews binds the widgets, disables both buttons and shows a
 * progress dialog. loadContent then asks the NotificationsController for the offer or the vacancy.
 * Results come back through updateViewsOnSuccess and updateViewsOnFailure: these fill the fields,
 * enable the buttons from the server's can_approve and can_reject flags, or close the host
 * activity with a result after an approve or reject. recruitmentObjectType is the shared state
 * that picks every branch, by a case-insensitive comparison with the R.string.offer and
 * R.string.vacancy texts.
 */
package app.ixnevel.com.glo.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

/**
 * Serves as its own NetworkCallback for the fetch and the approve/reject requests, and as the
 * single click listener for both action buttons, which onClick tells apart by view id.
 */
public class RecruitmentDetailFragment extends BaseFragment implements NetworkCallback, View.OnClickListener {

    /**
     * Id of the offer or vacancy, sent unchanged with the fetch request and with the approve or
     * reject request; it stays null if the arguments lack "recruitment_id".
     */
    private String recruitmentId;
    /**
     * Chooses between the offer path and the vacancy path in loadContent, updateViewsOnSuccess and
     * onClick. Must be set before loadContent runs, because it is dereferenced there without a
     * null check.
     */
    private String recruitmentObjectType;
    private RalewayRegularTextView recruitmentOfferProject;
    private RalewayRegularTextView recruitmentCandidateNameTitle;
    private RalewayRegularTextView recruitmentCtcOfferedTitle;
    private RalewayRegularTextView recruitmentOfferCandidateName;
    private RalewayRegularTextView recruitmentOfferCTCOffered;
    private RalewayRegularTextView recruitmentOfferBG;
    private RalewayBoldTextView recruitmentOfferStatus;
    private RalewayRegularTextView recruitmentOfferHRLocation;
    private RalewayRegularTextView recruitmentOfferHiringManager;
    private RalewayRegularTextView recruitmentOfferProposedFor;
    private RalewayRegularTextView recruitmentOfferProposedName;
    private RalewayRegularTextView recruitmentOfferVacancyType;
    private RalewayRegularTextView recruitmentVacancyTitle;
    private RalewayRegularTextView recruitmentReason;
    private RalewayRegularTextView recruitmentMessage;
    private RalewayBoldButton recruitmentAcceptBtn;
    private RalewayBoldButton recruitmentRejectBtn;
    private RalewayBoldTextView recruitmentOfferNo;
    private RalewayBoldTextView toolbarTitle;
    /**
     * Written by onClick just before a request is sent and read in updateViewsOnSuccess. It
     * becomes true only for an offer rejection, and then adds "offerstatus"="rejected" to the
     * result intent.
     */
    private boolean isOfferRejected = false;

    @Override
    protected void initializeAttributes() {
        // Assumes a non-null arguments bundle. A missing key only leaves the matching field null.
        Bundle arguments = getArguments();
        if (arguments.containsKey("recruitment_id")) {
            // The values are stored as Serializable and cast to String, so any other stored type
            // throws ClassCastException here.
            recruitmentId = (String) arguments.getSerializable("recruitment_id");
        }
        if (arguments.containsKey("recruitment_object_type")) {
            recruitmentObjectType = (String) arguments.getSerializable("recruitment_object_type");
        }
        // setupToolbarLayout uses getFragmentView(), so the fragment's view must already exist
        // when initializeAttributes runs.
        setupToolbarLayout();
    }

    /**
     * Sets up the Toolbar and the title of the toolbar
     */
    public void setupToolbarLayout() {
        // The Toolbar from this fragment's layout becomes the host activity's support action bar.
        // The cast means the host must be a MainActivity.
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        toolbarTitle = (RalewayBoldTextView) getFragmentView().findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Recruitment");
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Clearing the action bar title leaves only the custom toolbarTitle text visible,
            // beside the up arrow enabled above.
            actionBar.setTitle(null);
        }
    }

    /**
     * Binds every widget field from the recruitment_details layout. Both action buttons start
     * disabled so nothing can be approved or rejected before the server's flags arrive and
     * enableDisableAcceptRejectButtons runs.
     */
    @Override
    protected void initializeViews(Bundle saveInstanceState) {
        recruitmentOfferNo = (RalewayBoldTextView) getFragmentView().findViewById(R.id.recruitment_offer_no);
        recruitmentAcceptBtn = (RalewayBoldButton) getFragmentView().findViewById(R.id.recruitment_accept_btn);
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
        // This progress dialog stays up until updateViewsOnSuccess or updateViewsOnFailure calls
        // dismissDialog.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());

        // Both buttons route to this fragment's onClick, which switches on the view id.
        recruitmentAcceptBtn.setOnClickListener(this);
        recruitmentRejectBtn.setOnClickListener(this);
    }

    /**
     * Sends the fetch that matches the type. Either answer arrives in updateViewsOnSuccess as a
     * RecruitmentOffersVO. If the type matches neither string, no request is made and the progress
     * dialog from initializeViews is not dismissed here. onNetworkChanged calls this again to
     * retry.
     */
    @Override
    protected void loadContent() {
        // Passing this makes the fragment the callback that receives the response.
        NotificationsController mNotificationsController = ControllerFactory.getNotificationsController(this);
        if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
            mNotificationsController.getRecruitmentOffers(recruitmentId);
        } else if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
            mNotificationsController.getRecruitmentVacancy(recruitmentId);
        }
    }

    /**
     * offerType is "offers" or "vacancies" as passed from the click handlers. Approve always sends
     * an empty message, and reject sends rejectMsg.
     */
    private void approveOrRejectRecruitmentOffers(boolean toAccept, String offerType, String rejectMsg) {
        // A fresh progress dialog covers the request; the success and failure handlers dismiss it.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        NotificationsController mNotificationsController = ControllerFactory.getNotificationsController(this);
        if (toAccept) {
            // Offers and vacancies both go through this one controller call. The offerType
            // argument ("offers" or "vacancies") tells them apart, and the action string is
            // "approve" or "reject".
            mNotificationsController.approve_or_reject_RecruitmentVacancy(recruitmentId, offerType, "approve", "");

        } else {
            // rejectMsg is always "" for offers, because onClick passes it, and is the trimmed,
            // non-blank dialog text for vacancies.
            mNotificationsController.approve_or_reject_RecruitmentVacancy(recruitmentId, offerType, "reject", rejectMsg);

        }
    }


    @Override
    protected int initializeLayoutId() {
        // Turning on the options menu here makes the framework call onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
        return R.layout.recruitment_details;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already added by the activity or other fragments, so the
        // inflated menu does not duplicate them.
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        Bundle bundle;
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_search:
                // Search starts a new MainActivity told by "launch_fragment_key" to open the
                // SEARCH screen, with a "data" bundle where isCommunity is false. The result comes
                // back under DETAILS_ACTIVITY_REQUEST_CODE.
                intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("launch_fragment_key", FragmentOnScreen.SEARCH);
                bundle = new Bundle();
                bundle.putBoolean("isCommunity", false);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
                break;
            default:
                break;
        }
        // Every item, search included, still reaches super, so the return value comes from the
        // base implementation.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enabled state follows each flag on its own, while visibility depends on both together. If
     * neither action is allowed, both buttons are hidden and recruitmentMessage is shown in their
     * place. If either is allowed, both buttons are visible and the message is hidden. Example:
     * canAccept=true, canReject=false gives an enabled accept button, a visible but disabled
     * reject button, and a hidden message.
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
        if ((!canAccept) && (!canReject)) {
            recruitmentMessage.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the buttons' space in the layout.
            recruitmentAcceptBtn.setVisibility(View.INVISIBLE);
            recruitmentRejectBtn.setVisibility(View.INVISIBLE);
        } else {
            recruitmentMessage.setVisibility(View.INVISIBLE);
            recruitmentAcceptBtn.setVisibility(View.VISIBLE);
            recruitmentRejectBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles both fetch responses and approve/reject responses, dismissing the progress dialog
     * first in every case. A fetch result fills the screen only when its offer or vacancy part is
     * non-null and the type matches. Otherwise nothing is filled and the buttons stay disabled. An
     * approve/reject result with a non-null success text shows it as a toast, sets
     * RECRUITMENT_RESPONSE_CODE and finishes the host activity. A null success text does nothing
     * further.
     */
    @Override
    protected void updateViewsOnSuccess(Object object) {
        CommonUtils.dismissDialog(getActivity());
        if (object instanceof RecruitmentOffersVO) {
            if (((RecruitmentOffersVO) object).getOffer() != null && recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
                setOffersFields(object);
                enableDisableAcceptRejectButtons(((RecruitmentOffersVO) object).getOffer().isCan_approve(), ((RecruitmentOffersVO) object).getOffer().isCan_reject());
            } else if (((RecruitmentOffersVO) object).getVacancy() != null && recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
                setVacancyFields(object);
                enableDisableAcceptRejectButtons(((RecruitmentOffersVO) object).getVacancy().isCan_approve(), ((RecruitmentOffersVO) object).getVacancy().isCan_reject());
            }
        } else if (object instanceof RecruitmentAcceptRejectVO) {
            if (((RecruitmentAcceptRejectVO) object).getSuccess() != null && recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
                CommonUtils.showToast(((RecruitmentAcceptRejectVO) object).getSuccess(), Toast.LENGTH_SHORT);
                // Vacancy results carry an empty intent; only offer results can add the
                // "offerstatus" extra.
                getActivity().setResult(ConstantValues.RECRUITMENT_RESPONSE_CODE, new Intent());
                // finish() closes the whole host activity, not just this fragment, so the caller
                // receives the result set just above.
                getActivity().finish();
            } else if (((RecruitmentAcceptRejectVO) object).getSuccess() != null && recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
                CommonUtils.showToast(((RecruitmentAcceptRejectVO) object).getSuccess(), Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                // This is true only when the reject button was pressed on an offer, since onClick
                // resets the flag on every click.
                if (isOfferRejected) {
                    intent.putExtra("offerstatus", "rejected");
                }
                getActivity().setResult(ConstantValues.RECRUITMENT_RESPONSE_CODE, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Dismisses the progress dialog, then picks the message text from the error code and the way
     * of showing it from the error class. Without network the text is network_unavailable;
     * otherwise it is datafailure. A failed fetch ("RecruitmentOffersVO") shows a snackbar on
     * coordinator_View, and a failed approve/reject ("RecruitmentAcceptRejectVO") shows a toast. A
     * null error, or any other class, only dismisses the dialog.
     */
    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        CommonUtils.dismissDialog(getActivity());
        if (error != null && (error.getErrorCode() == Error.ERR_NO_NETWORK)) {
            if (error.getErrorClass().equalsIgnoreCase("RecruitmentOffersVO")) {
                // The error class is handed to the snackbar along with the fragment. The same
                // "RecruitmentOffersVO" name is what onNetworkChanged checks before reloading.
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

    @Override
    public void onNetworkChanged(String className) {
        // Only the fetch is repeated when the network changes. A failed approve or reject is never
        // resent automatically; the user has to press the button again.
        if (className.equalsIgnoreCase("RecruitmentOffersVO")) {
            loadContent();
        }
    }

    /**
     * Fills every detail view from getOffer(); updateViewsOnSuccess only calls this after checking
     * that getOffer() is non-null. Each view falls back to "" when its source is null, so text
     * from an earlier load never lingers. Hiring manager example: first "A", last null, id "7"
     * builds "A" + " " + "" + " (" + "7" + ") ", giving "A  (7) " with a trailing space.
     */
    private void setOffersFields(Object object) {
        if (((RecruitmentOffersVO) object).getOffer().getHiring_manager() != null) {
            StringBuilder hiringManagerString = new StringBuilder();
            hiringManagerString.append(((RecruitmentOffersVO) object).getOffer().getHiring_manager().getFirst_name() != null ? ((RecruitmentOffersVO) object).getOffer().getHiring_manager().getFirst_name() : " ");
            hiringManagerString.append(" ");
            hiringManagerString.append(((RecruitmentOffersVO) object).getOffer().getHiring_manager().getLast_name() != null ? ((RecruitmentOffersVO) object).getOffer().getHiring_manager().getLast_name() : "");
            hiringManagerString.append(" (");
            hiringManagerString.append(((RecruitmentOffersVO) object).getOffer().getHiring_manager().getId() != null ? ((RecruitmentOffersVO) object).getOffer().getHiring_manager().getId() : "");
            hiringManagerString.append(") ");
            recruitmentOfferHiringManager.setText(hiringManagerString.toString());
        } else {
            recruitmentOfferHiringManager.setText("");
        }

        if (((RecruitmentOffersVO) object).getOffer().getProposed_for() != null) {
            StringBuilder offersRoleNo = new StringBuilder();
            // The number line is proposed_for's object_type, a space, then irc_number, built only
            // when proposed_for exists. Example: type "X" with a null irc_number gives "X ". A
            // null type falls back to " ", so the text starts with two spaces.
            offersRoleNo.append(((RecruitmentOffersVO) object).getOffer().getProposed_for().getObject_type() != null ? ((RecruitmentOffersVO) object).getOffer().getProposed_for().getObject_type() : " ");
            offersRoleNo.append(" ");
            offersRoleNo.append(((RecruitmentOffersVO) object).getOffer().getIrc_number() != null ? ((RecruitmentOffersVO) object).getOffer().getIrc_number() : "");
            recruitmentOfferNo.setText(offersRoleNo.toString());
        } else {
            recruitmentOfferNo.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getTimestamp_in_words() != null) {
            // The offer's timestamp_in_words is shown in the view bound as
            // recruitmentOfferProject.
            recruitmentOfferProject.setText(((RecruitmentOffersVO) object).getOffer().getTimestamp_in_words());
        } else {
            recruitmentOfferProject.setText("");
        }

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

        // Type, location and name each come from proposed_for with separate guards, so one null
        // part clears only its own view.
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
        if (((RecruitmentOffersVO) object).getOffer().getStatus()!= null) {
            // Any non-null status shows the fixed text "waiting for approval"; the status value
            // itself is not displayed.
            recruitmentOfferStatus.setText("waiting for approval");
        } else {
            recruitmentOfferStatus.setText("");
        }
        if (((RecruitmentOffersVO) object).getOffer().getReason() != null) {
            recruitmentReason.setText(((RecruitmentOffersVO) object).getOffer().getReason());
        } else {
            recruitmentReason.setText("");
        }
    }

    /**
     * Fills the same views from getVacancy(), which the caller has already checked for null.
     * Compared with the offer path, the number line is built without a null check on the vacancy
     * itself, and both parts fall back to " " (both null gives three spaces). HR location comes
     * from hr_location instead of proposed_for, the real status text is shown, and the hiring
     * manager text has no trailing space.
     */
    private void setVacancyFields(Object object) {
        if (((RecruitmentOffersVO) object).getVacancy().getHiring_manager() != null) {
            StringBuilder hiringManagerString = new StringBuilder();
            hiringManagerString.append(((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getFirst_name() != null ? ((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getFirst_name() : " ");
            hiringManagerString.append(" ");
            hiringManagerString.append(((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getLast_name() != null ? ((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getLast_name() : "");
            hiringManagerString.append(" (");
            hiringManagerString.append(((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getId() != null ? ((RecruitmentOffersVO) object).getVacancy().getHiring_manager().getId() : "");
            hiringManagerString.append(")");
            recruitmentOfferHiringManager.setText(hiringManagerString.toString());
        } else {
            recruitmentOfferHiringManager.setText("");
        }

        StringBuilder offerNo = new StringBuilder();
        offerNo.append(((RecruitmentOffersVO) object).getVacancy().getObject_type() != null ? ((RecruitmentOffersVO) object).getVacancy().getObject_type() : " ");
        offerNo.append(" ");
        offerNo.append(((RecruitmentOffersVO) object).getVacancy().getIrc_number() != null ? ((RecruitmentOffersVO) object).getVacancy().getIrc_number() : " ");
        recruitmentOfferNo.setText(offerNo.toString());

        if (((RecruitmentOffersVO) object).getVacancy().getTimestamp_in_words() != null) {
            recruitmentOfferProject.setText(((RecruitmentOffersVO) object).getVacancy().getTimestamp_in_words());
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
        // Vacancy fields read proposed_for with the same null check the offer path uses.
        if (((RecruitmentOffersVO) object).getVacancy().getProposed_for() != null
                && ((RecruitmentOffersVO) object).getVacancy().getProposed_for().getObject_type() != null) {
            recruitmentOfferProposedFor.setText(((RecruitmentOffersVO) object).getVacancy().getProposed_for().getObject_type());
        } else {
            recruitmentOfferProposedFor.setText("");
        }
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

        // A vacancy fills no candidate name or CTC. GONE removes these rows and their titles from
        // the layout, leaving no gap, and nothing in this fragment makes them visible again.
        recruitmentOfferCandidateName.setVisibility(View.GONE);
        recruitmentOfferCTCOffered.setVisibility(View.GONE);

        recruitmentCandidateNameTitle.setVisibility(View.GONE);
        recruitmentCtcOfferedTitle.setVisibility(View.GONE);

    }

    /**
     * The flag is reset on every click so that an earlier reject cannot tag a later accept's
     * result. Accept sends "approve" at once for either type. Reject sends at once with an empty
     * message for offers, but for vacancies it first opens the reason dialog, which sends the
     * request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recruitment_accept_btn:
                isOfferRejected = false;
                if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
                    approveOrRejectRecruitmentOffers(true, "offers", "");
                } else if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
                    approveOrRejectRecruitmentOffers(true, "vacancies", "");
                }
                break;
            case R.id.recruitment_reject_btn:
                isOfferRejected = false;
                if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.offer))) {
                    // Set before the request is sent so that it is already true when the success
                    // response is handled.
                    isOfferRejected = true;
                    approveOrRejectRecruitmentOffers(false, "offers", "");
                } else if (recruitmentObjectType.equalsIgnoreCase(getString(R.string.vacancy))) {
                    showRejectReasonDialog();
                }
                break;
        }
    }


    /**
     * Opens a dialog that cannot be cancelled with back or an outside tap, and that collects a
     * reason for rejecting a vacancy. Only the send and cancel buttons close it. Send starts the
     * reject request and then dismisses the dialog. Blank input shows a toast and leaves the
     * dialog open.
     */
    private void showRejectReasonDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rejectdialog);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        // The width is 6/7 of the screen width in integer arithmetic; 1080 px gives 6480 / 7 =
        // 925. The height wraps the content.
        dialog.getWindow().setLayout(screenWidth * 6 / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        final RalewayRegularEditText reasonText = (RalewayRegularEditText) dialog.findViewById(R.id.reason_ET);
        // Setting the filters replaces any the EditText already had with CommonUtils.EMOJI_FILTER
        // alone.
        reasonText.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        RalewayBoldButton sendBtn = (RalewayBoldButton) dialog.findViewById(R.id.send_btn);
        RalewayBoldButton cancelBtn = (RalewayBoldButton) dialog.findViewById(R.id.cancel_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as blank. "  ok " is sent as "ok".
                if (!reasonText.getText().toString().trim().isEmpty()) {
                    approveOrRejectRecruitmentOffers(false, "vacancies", reasonText.getText().toString().trim());
                    dialog.dismiss();
                } else {
                    CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
