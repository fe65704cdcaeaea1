package app.ixnevel.com.glo.view.model.vo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A row of the recent community searches: the community as JSON, its id, and when it was
 * searched (the order of the list).
 */
@Table(name = "recent_search_community")
public class Recent_Search_Community_DB_VO extends Model {

    @Column(name = "communityId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public long communityId;

    @Column(name = "time")
    public long time;

    @Column(name = "community")
    public String community;
}
