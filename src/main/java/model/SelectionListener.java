/*
 * Two callbacks with no return value; setFabVisible takes a boxed Boolean.
 */
package model;

/**
 * Told by the overview grid each time its selection changes.
 */
public interface SelectionListener {
    void setFabVisible(Boolean isVisible);

    void UpdateTextTitle();
}
