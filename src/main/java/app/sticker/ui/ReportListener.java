package app.sticker.ui;

/**
 * The screen a ReportAdapter's reasons report to: ReportActivity, which ReportSubmitClickListener
 * submits the report for.
 */
public interface ReportListener {
}
