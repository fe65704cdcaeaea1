package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * The details of one project. Only the type of its skill tags is used.
 */
public class ProjectDetailsVO implements IValueObject {

    public static class Project implements Serializable {

        public static class skillTagsList implements Serializable {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
