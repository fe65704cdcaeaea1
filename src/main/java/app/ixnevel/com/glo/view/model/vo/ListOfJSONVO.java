package app.ixnevel.com.glo.view.model.vo;

import java.util.List;

/**
 * Wraps the parsed elements of a response that is a JSON array.
 */
public class ListOfJSONVO implements IValueObject {

    private List<IValueObject> valueObjects;

    public void setValueObjects(List<IValueObject> valueObjects) {
        this.valueObjects = valueObjects;
    }
}
