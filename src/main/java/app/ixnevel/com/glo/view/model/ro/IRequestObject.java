package app.ixnevel.com.glo.view.model.ro;

/**
 * Marker for the objects a screen hands to a controller to describe a request. Controllers turn
 * them into URL paths, query parameters, headers or multipart parts.
 */
public interface IRequestObject {
}
