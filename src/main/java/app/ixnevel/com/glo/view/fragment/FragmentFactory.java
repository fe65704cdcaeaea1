/*
 * Swaps what an activity shows for a chosen fragment. Each static method builds a new fragment
 * instance and hands it, with an arguments bundle, to
 * FragmentHelper.replaceFragmentWithNoAnimation. The activity is wrapped in a fresh WeakReference
 * on every call, so the reference the helper receives does not by itself keep the activity from
 * being collected. The class keeps no state between calls and needs no order of calls; what each
 * method decides is which fragment type replaces the current one.
 */
package app.ixnevel.com.glo.view.fragment;

import android.app.Activity;
import android.os.Bundle;

import app.ixnevel.com.glo.common.utility.FragmentHelper;

import java.lang.ref.WeakReference;

/**
 * Has no fields and no instance methods, so callers invoke the static methods directly without
 * creating a FragmentFactory.
 */
public class FragmentFactory {

    /**
     * Every call creates a new HomeFragment rather than reusing one. Both paths hand the helper a
     * null bundle, so the home fragment is attached with no arguments whatever data holds. Any
     * code in it that reads its arguments gets nothing from this caller.
     */
    public static void attachHomeFragment(Activity activityRef, Bundle data, boolean fromPlaceHolder) {
        HomeFragment homeFragment = new HomeFragment();
        if (fromPlaceHolder)
            FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), homeFragment, null);
        else
            FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), homeFragment, null);
    }

    /**
     * The bundle is passed through as given, so the fragment's arguments are exactly the caller's
     * data, including null when the caller passes null.
     */
    public static void attachMyProfileFragment(Activity activityRef, Bundle data) {
        ProfileMainFragment profileMainFragment = new ProfileMainFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), profileMainFragment, data);
    }

    /**
     * The fragment attached here is a WishDetailsFragment, so a caller opening comments lands on
     * that screen, with data as its arguments.
     */
    public static void attachCommentsFragment(Activity activityRef, Bundle data) {
        WishDetailsFragment wishDetailsFragment = new WishDetailsFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), wishDetailsFragment, data);
    }

    /**
     * The attached screen is an MBODetailsFragment. The pending-evaluation case is not
     * distinguished here, so any such difference must travel inside data.
     */
    public static void attachMBOEvaluationPendingFragment(Activity activityRef, Bundle data) {
        MBODetailsFragment mboDetailsFragment = new MBODetailsFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), mboDetailsFragment, data);
    }

    public static void attachMBOFragment(Activity activityRef, Bundle data) {
        MBOFragment mboFragment = new MBOFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), mboFragment, data);
    }

    public static void attachRecruitmentFragment(Activity activityRef, Bundle data) {
        RecruitmentFragment recruitmentFragment = new RecruitmentFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), recruitmentFragment, data);
    }

    /**
     * Attaches a RecruitmentDetailFragment, the same type whatever offer the bundle describes; the
     * bundle is what selects the content.
     */
    public static void attachRecruitmentOffersFragment(Activity activityRef, Bundle data) {
        RecruitmentDetailFragment recruitmentDetailFragment = new RecruitmentDetailFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), recruitmentDetailFragment, data);
    }

    public static void attachStatusUpdateDetailsFragment(Activity activityRef, Bundle data) {
        StatusUpdateDetailFragment fragment = new StatusUpdateDetailFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachTeamFragment(Activity activityRef, Bundle data) {
        TeamFragment fragment = new TeamFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachShareStatusFragment(Activity activityRef, Bundle data) {
        ShareStatusFragment fragment = new ShareStatusFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachCommunityPostDetailsFragment(Activity activityRef, Bundle data) {
        CommunityPostDetailFragment fragment = new CommunityPostDetailFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachCommunitySearchPostFragment(Activity activityRef, Bundle data) {
        SearchPostFragment fragment = new SearchPostFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    /**
     * Gives the same result as attachDirectReportedFragment below: both build a
     * DirectReporteeFragment and pass data unchanged.
     */
    public static void attachDirectReporteeFragment(Activity activityRef, Bundle data) {
        DirectReporteeFragment fragment = new DirectReporteeFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    /**
     * Builds the same fragment type as attachTeamMemberFragment, so the two methods are
     * interchangeable for callers.
     */
    public static void attachTeamMembersFragment(Activity activityRef, Bundle data) {
        TeamMembersFragment fragment = new TeamMembersFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachSearchFragment(Activity activityRef, Bundle data) {
        SearchFragment fragment = new SearchFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    /**
     * Attaches a BirthdayAnniversaryFragment, a different type from the AnniversaryMainFragment
     * used by attachAnniversaryFragment below.
     */
    public static void attachBirthdayFragment(Activity activityRef, Bundle data) {
        BirthdayAnniversaryFragment fragment = new BirthdayAnniversaryFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachAnniversaryFragment(Activity activityRef, Bundle data) {
        AnniversaryMainFragment fragment = new AnniversaryMainFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    /**
     * The community entry point attaches a CommunityDashboard, while attachCommunityDetailFragment
     * attaches CommunityDetailFragment for a single community.
     */
    public static void attachCommunityFragment(Activity activityRef, Bundle data) {
        CommunityDashboard fragment = new CommunityDashboard();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachNotificationFragment(Activity activityRef, Bundle data) {
        NotificationsFragment fragment = new NotificationsFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachCommunityDetailFragment(Activity activityRef, Bundle data) {
        CommunityDetailFragment fragment = new CommunityDetailFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    /**
     * Same outcome as attachTeamMembersFragment: a new TeamMembersFragment whose arguments are
     * data.
     */
    public static void attachTeamMemberFragment(Activity activityRef, Bundle data) {
        TeamMembersFragment fragment = new TeamMembersFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachCommunityActivityFragment(Activity activityRef, Bundle data) {
        CommunityActivityDetailFragment fragment = new CommunityActivityDetailFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    /**
     * Each call makes a separate CreatePostFragment, so no state carries over from a previously
     * created instance unless data carries it.
     */
    public static void attachCreatePostFragment(Activity activityRef, Bundle data) {
        CreatePostFragment fragment = new CreatePostFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    public static void attachPostBodyFragment(Activity activityRef, Bundle data) {
        PostBodyFragment fragment = new PostBodyFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }

    /**
     * Builds a DirectReporteeFragment, the same as attachDirectReporteeFragment.
     */
    public static void attachDirectReportedFragment(Activity activityRef, Bundle data) {
        DirectReporteeFragment fragment = new DirectReporteeFragment();
        FragmentHelper.replaceFragmentWithNoAnimation(new WeakReference<>(activityRef), fragment, data);
    }
}
