/*
 * Declares an empty class with no fields or methods.
 */
package app.tracking.model;

public class ReportConfig {
}
