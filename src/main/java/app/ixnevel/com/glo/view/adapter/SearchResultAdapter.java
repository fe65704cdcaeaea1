/*
 * Shows one search result object as a list whose first row is a header, followed by one row per
 * result entry. The result can be a name, community, skill or skill-suggestion result. The
 * constructor counts the entries according to the result's type, and getItemCount adds one row for
 * the header. Each item row then reads entry position-1 from that same result. updateList appends
 * a further page into the held result and redraws. A click on a row, or on a person's call icon,
 * goes to the listener with the row position and the whole result object.
 */
package app.ixnevel.com.glo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListenerSearch;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.SearchByNameResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchBySkillResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchCommunityResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchSkillSuggestionVO;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 gets VIEW_HEADER, and every other position gets TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_HEADER = 0;
    /**
     * Starts empty and is filled from the community result on the first community bind. After that
     * it is replaced by the result's own list, on later binds and in updateList.
     */
    private List<MyCommunityVO.Results.Communities> mCommunityList = new ArrayList<>();
    /**
     * Held as Object; its runtime type decides the row count, how each row is filled and the
     * header label.
     */
    private Object mSearchResult;
    private CustomItemClickListenerSearch mItemClickListener;
    /**
     * When true, the header shows the result total. When false, it hides the count and the "found"
     * text.
     */
    private boolean searchSuggestion;
    /**
     * Number of result entries, not counting the header. It stays 0 for a result of any type not
     * checked in the constructor.
     */
    private int mDataLength;
    /**
     * When true, the header label is prefixed with "Recent ".
     */
    private boolean isDBData;
    private Context mContext;
    private Activity mActivity;

    /**
     * A null item gives a length of 0. A non-null item of an unlisted type also leaves the length
     * at 0, so only the header row appears.
     */
    public SearchResultAdapter(Object item, CustomItemClickListenerSearch itemClickListener, boolean searchSuggestion, Context context, Activity activity,boolean isDBData) {
        super();
        this.mSearchResult = item;
        this.mItemClickListener = itemClickListener;
        this.mContext = context;
        this.mActivity = activity;
        this.isDBData = isDBData;
        this.searchSuggestion = searchSuggestion;
        if (mSearchResult == null) {
            this.mDataLength = 0;
        } else if (item instanceof SearchCommunityResultVO) {
            this.mDataLength = ((SearchCommunityResultVO) mSearchResult).getResults().getCommunities().size();
        } else if (item instanceof SearchByNameResultVO) {
            this.mDataLength = ((SearchByNameResultVO) mSearchResult).getResults().getUsers().size();
        } else if (item instanceof SearchBySkillResultVO) {
            this.mDataLength = ((SearchBySkillResultVO) mSearchResult).getResults().getUsers().size();
        } else if (item instanceof SearchSkillSuggestionVO) {
            this.mDataLength = ((SearchSkillSuggestionVO) mSearchResult).getResults().getSkills().length;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because the header always takes position 0, item rows map to data index position-1.
        return (position == 0) ? VIEW_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == VIEW_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the view type.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.updateView();
        } else if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            vh.updateView(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null result shows nothing, not even a header. For example, 3 users give 4 rows: the
        // header at 0, and users at 1 to 3, read as list indexes 0 to 2.
        return (mSearchResult != null) ? (mDataLength + 1) : 0;
    }

    /**
     * Binds one result entry into a row that has a title, a round image, a call icon and a
     * subtitle block.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final RalewayRegularTextView mTitleView;
        private final RalewayRegularTextView mSubView;
        private final CircularImageView mContentImage;
        private final ImageView mCallUser;
        private final LinearLayout mSubTitle;
        private final RalewayRegularTextView mSubTitleView;
        /**
         * Used for communities whose member count is not above zero.
         */
        private String mNoMembersText = "No members";

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mSubView = (RalewayRegularTextView) view.findViewById(R.id.tvSubtxt);
            mTitleView = (RalewayRegularTextView) view.findViewById(R.id.tvTitleText);
            mSubTitleView = (RalewayRegularTextView) view.findViewById(R.id.tvSubTitleTxt);
            mContentImage = (CircularImageView) view.findViewById(R.id.contentImg);
            mSubTitle = (LinearLayout) view.findViewById(R.id.llSubTitle);
            mCallUser = (ImageView) view.findViewById(R.id.call_user);
            // The row and the call icon both pass their own view to the same onItemClick, so this
            // tag is what marks a click as coming from the icon.
            mCallUser.setTag("call");
        }

        /**
         * Holders are recycled across rows and result types, so each branch sets the visibility of
         * the views it uses both ways.
         */
        public void updateView(final int position) {
            // The listener is set again on every bind so that the captured position matches the
            // row now shown.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, position, mSearchResult);
                }
            });
            if (mSearchResult instanceof SearchByNameResultVO) {
                SearchByNameResultVO.Result mResult = ((SearchByNameResultVO) mSearchResult).getResults();
                // A null first or last name becomes empty. For example, first "Asha" with a null
                // last name shows "Asha " with a trailing space.
                String firstName = "";
                if (mResult.getUsers().get(position - 1).getFirst_name() != null) {
                    firstName = mResult.getUsers().get(position - 1).getFirst_name();
                }
                String lastName = "";
                if (mResult.getUsers().get(position - 1).getLast_name() != null) {
                    lastName = mResult.getUsers().get(position - 1).getLast_name();
                }
                mTitleView.setText(firstName + " " + lastName);
                LoadImageHelper.getInstance().loadImage(mResult.getUsers().get(position - 1).getOriginal_avatar(), mContentImage, 0, 0);

                // The call icon is shown only when the user has a non-empty mobile number and an
                // ecode that differs, ignoring case, from the stored "emp_id" preference.
                // INVISIBLE keeps the icon's space, so rows stay aligned.
                if (mResult.getUsers().get(position - 1).getMobile() != null && !mResult.getUsers().get(position - 1).getMobile().isEmpty() && !(PrefHelper.getInstance().getValue("emp_id").equalsIgnoreCase(mResult.getUsers().get(position - 1).getEcode()))) {
                    mCallUser.setVisibility(View.VISIBLE);
                    mCallUser.setClickable(true);

                } else {
                    mCallUser.setVisibility(View.INVISIBLE);
                    mCallUser.setClickable(false);
                }
                // The same listener and arguments as the row click. The "call" tag on the icon
                // view is what distinguishes the two.
                mCallUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(v, position, mSearchResult);

                    }
                });
                // The email goes into the subtitle text view, which sits outside the location
                // block hidden below.
                mSubTitleView.setText(mResult.getUsers().get(position - 1).getEmail());
                // A missing location hides the whole subtitle block; a location shows it again.
                if (mResult.getUsers().get(position - 1).getLocation() != null) {
                    mSubTitle.setVisibility(View.VISIBLE);
                    mSubView.setText(mResult.getUsers().get(position - 1).getLocation());
                } else {
                    mSubTitle.setVisibility(View.GONE);
                }

            } else if (mSearchResult instanceof SearchCommunityResultVO) {
                // On the first community bind, the entries are copied into the adapter's own list.
                // Later binds point mCommunityList at the result's list, so both read the same
                // entries.
                if(mCommunityList.size() == 0){
                    SearchCommunityResultVO.Result mResult = ((SearchCommunityResultVO) mSearchResult).getResults();
                    mCommunityList.addAll(mResult.getCommunities());

                }else {
                    mCommunityList = ((SearchCommunityResultVO) mSearchResult).getResults().getCommunities();
                }
                mTitleView.setText(mCommunityList.get(position - 1).getName());
                LoadImageHelper.getInstance().loadImage(mCommunityList.get(position - 1).getCommunity_logo_url(), mContentImage, 0, 0);
                // Community rows have no location block and no call icon.
                mSubTitle.setVisibility(View.GONE);
                mCallUser.setVisibility(View.INVISIBLE);
                // For example, 0 members with category "Design" shows "No members | Design". 12
                // members with a null category shows "12 members". The final else catches a
                // negative count.
                if (mCommunityList.get(position - 1).getMembers_count() == 0 && mCommunityList.get(position - 1).getCommunity_category() != null) {
                    mSubTitleView.setText(mNoMembersText + " | " + mCommunityList.get(position - 1).getCommunity_category());
                } else if (mCommunityList.get(position - 1).getMembers_count() > 0 && mCommunityList.get(position - 1).getCommunity_category() != null) {
                    mSubTitleView.setText(mCommunityList.get(position - 1).getMembers_count() + " members" + " | " + mCommunityList.get(position - 1).getCommunity_category());
                } else if (mCommunityList.get(position - 1).getMembers_count() == 0 && mCommunityList.get(position - 1).getCommunity_category() == null) {
                    mSubTitleView.setText(mNoMembersText);
                } else if (mCommunityList.get(position - 1).getMembers_count() > 0) {
                    mSubTitleView.setText(mCommunityList.get(position - 1).getMembers_count() + " members");
                } else {
                    mSubTitleView.setText(mNoMembersText);
                }
            } else if (mSearchResult instanceof SearchBySkillResultVO) {
                // Built like the name branch: a null-safe full name, the same call-icon rule, the
                // avatar, the email subtitle and a location block that shows only when a location
                // is present.
                SearchBySkillResultVO.Result mResult = ((SearchBySkillResultVO) mSearchResult).getResults();
                String firstName = "";
                if (mResult.getUsers().get(position - 1).getFirst_name() != null) {
                    firstName = mResult.getUsers().get(position - 1).getFirst_name();
                }
                String lastName = "";
                if (mResult.getUsers().get(position - 1).getLast_name() != null) {
                    lastName = mResult.getUsers().get(position - 1).getLast_name();
                }
                mTitleView.setText(firstName + " " + lastName);
                if (mResult.getUsers().get(position - 1).getMobile() != null && !mResult.getUsers().get(position - 1).getMobile().isEmpty() && !(PrefHelper.getInstance().getValue("emp_id").equalsIgnoreCase(mResult.getUsers().get(position - 1).getEcode()))) {
                    mCallUser.setVisibility(View.VISIBLE);
                    mCallUser.setClickable(true);
                } else {
                    mCallUser.setVisibility(View.INVISIBLE);
                    mCallUser.setClickable(false);
                }
                LoadImageHelper.getInstance().loadImage(mResult.getUsers().get(position - 1).getOriginal_avatar(), mContentImage, 0, 0);
                mSubTitleView.setText(mResult.getUsers().get(position - 1).getEmail());

                mCallUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(v, position, mSearchResult);

                    }
                });

                if (mResult.getUsers().get(position - 1).getLocation() != null) {
                    mSubTitle.setVisibility(View.VISIBLE);
                    mSubView.setText(mResult.getUsers().get(position - 1).getLocation());
                } else {
                    mSubTitle.setVisibility(View.GONE);
                }
            } else if (mSearchResult instanceof SearchSkillSuggestionVO) {
                // Skill suggestions are an array rather than a list, so they are indexed directly
                // at position-1. Only the title is used: the image, the call icon and the subtitle
                // block are all hidden.
                mTitleView.setText(((SearchSkillSuggestionVO) mSearchResult).getResults().getSkills()[position - 1].getName().toString());
                mContentImage.setVisibility(View.GONE);
                mCallUser.setVisibility(View.INVISIBLE);
                mSubTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the single header row with a type label, a divider and, in suggestion mode, a result
     * count.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final RalewayBoldTextView mResultCount, mSearchType, mSearchResultText;
        private String recent_header = "";
        private View mDividerView;

        public HeaderViewHolder(View v) {
            super(v);
            mResultCount = (RalewayBoldTextView) v.findViewById(R.id.tvCount);
            mSearchType = (RalewayBoldTextView) v.findViewById(R.id.tvResultType);
            mSearchResultText = (RalewayBoldTextView) v.findViewById(R.id.tvResultFound);
            mDividerView = v.findViewById(R.id.divider);

        }

        /**
         * Runs on every header bind, so recent_header is recomputed from isDBData each time.
         */
        public void updateView() {
            if(isDBData){
                recent_header = "Recent ";
            }else {
                recent_header = "";
            }
            if (mSearchResult instanceof SearchByNameResultVO) {
                // When there are no entries, the label is left unchanged and only the divider is
                // hidden.
                if (((SearchByNameResultVO) mSearchResult).getResults().getUsers().size() > 0) {
                    mSearchType.setText(recent_header+"People");
                    mDividerView.setVisibility(View.VISIBLE);
                } else {
                    mDividerView.setVisibility(View.GONE);
                }
                // In suggestion mode, the result's total is passed straight to setText. Otherwise
                // both count views are set to GONE.
                if (searchSuggestion) {
                    mResultCount.setText(((SearchByNameResultVO) mSearchResult).getResults().getTotal());
                } else {
                    mSearchResultText.setVisibility(View.GONE);
                    mResultCount.setVisibility(View.GONE);
                }

            } else if (mSearchResult instanceof SearchCommunityResultVO) {
                if (((SearchCommunityResultVO) mSearchResult).getResults().getCommunities().size() > 0) {
                    mSearchType.setText(recent_header+"Communities");
                    mDividerView.setVisibility(View.VISIBLE);
                } else {
                    mDividerView.setVisibility(View.GONE);
                }
                if (searchSuggestion) {
                    mResultCount.setText(((SearchCommunityResultVO) mSearchResult).getResults().getTotal());
                } else {
                    mSearchResultText.setVisibility(View.GONE);
                    mResultCount.setVisibility(View.GONE);
                }

            } else if (mSearchResult instanceof SearchBySkillResultVO) {
                if (((SearchBySkillResultVO) mSearchResult).getResults().getUsers().size() > 0) {
                    // Both skill result types use the same "Skill" label.
                    mSearchType.setText(recent_header+"Skill");
                    mDividerView.setVisibility(View.VISIBLE);
                } else {
                    mDividerView.setVisibility(View.GONE);
                }
                if (searchSuggestion) {
                    mResultCount.setText(((SearchBySkillResultVO) mSearchResult).getResults().getTotal());
                } else {
                    mSearchResultText.setVisibility(View.GONE);
                    mResultCount.setVisibility(View.GONE);
                }
            } else if (mSearchResult instanceof SearchSkillSuggestionVO) {
                if (((SearchSkillSuggestionVO) mSearchResult).getResults().getSkills().length > 0) {
                    mSearchType.setText(recent_header+"Skill");
                    mDividerView.setVisibility(View.VISIBLE);
                } else {
                    mDividerView.setVisibility(View.GONE);
                }
                if (searchSuggestion) {
                    // The count shown here is the array length, turned into a String, because this
                    // result type is not read for a total.
                    mResultCount.setText(String.valueOf(((SearchSkillSuggestionVO) mSearchResult).getResults().getSkills().length));
                } else {
                    mSearchResultText.setVisibility(View.GONE);
                    mResultCount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends a further page of results onto the held result's own list, recomputes the row count
     * and redraws. The held result must be of the same type as the page, or the cast throws
     * ClassCastException. A skill-suggestion page, or an object of any other type, appends nothing
     * and only triggers the redraw.
     */
    public void updateList(Object object) {
        if (object instanceof SearchByNameResultVO) {
            SearchByNameResultVO searchByNameResultVO = (SearchByNameResultVO) object;
            ((SearchByNameResultVO) mSearchResult).getResults().getUsers().addAll(searchByNameResultVO.getResults().getUsers());
            // For example, 10 users held plus a page of 10 gives a length of 20, so getItemCount
            // returns 21.
            mDataLength = ((SearchByNameResultVO) mSearchResult).getResults().getUsers().size();
        } else if (object instanceof SearchBySkillResultVO) {
            SearchBySkillResultVO searchBySkillResultVO = (SearchBySkillResultVO) object;
            ((SearchBySkillResultVO) mSearchResult).getResults().getUsers().addAll(searchBySkillResultVO.getResults().getUsers());
            mDataLength = ((SearchBySkillResultVO) mSearchResult).getResults().getUsers().size();
        } else if (object instanceof SearchCommunityResultVO) {
            SearchCommunityResultVO searchByCommunityResultVO = (SearchCommunityResultVO) object;
            ((SearchCommunityResultVO) mSearchResult).getResults().getCommunities().addAll(searchByCommunityResultVO.getResults().getCommunities());
            // Communities go into the result's own list, and the rows are read from that list.
            mCommunityList = ((SearchCommunityResultVO) mSearchResult).getResults().getCommunities();
            mDataLength = mCommunityList.size();
        }
        // Redraws every row, because the new entries are appended after the existing ones.
        notifyDataSetChanged();
    }

}
