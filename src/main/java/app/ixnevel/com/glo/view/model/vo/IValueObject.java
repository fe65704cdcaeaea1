package app.ixnevel.com.glo.view.model.vo;

/**
 * Marker for every object a server response is parsed into. The network layer and the listeners
 * pass parsed responses around under this type.
 */
public interface IValueObject {
}
