package app.ixnevel.com.glo.view.model.vo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A row of the recent people searches: the user as JSON, the employee code, and when it was
 * searched (the order of the list).
 */
@Table(name = "recent_search_user")
public class Recent_Search_User_DB_VO extends Model {

    @Column(name = "empId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int empId;

    @Column(name = "time")
    public long time;

    @Column(name = "user")
    public String user;
}
