package app.ixnevel.com.glo.view.model.vo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A row of the recent skill searches: the skill as JSON and when it was searched (the order of
 * the list).
 */
@Table(name = "recent_search_skill")
public class Recent_Search_Skill_DB_VO extends Model {

    @Column(name = "time")
    public long time;

    @Column(name = "skill", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String skill;
}
