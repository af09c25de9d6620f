package request;

/** A request for one ad; it carries no options. */
public class AdRequest {
}
