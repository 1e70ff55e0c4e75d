package unnamed;

/** Powiadomienie. */
public class NoticeResult extends OperationResult {
}
