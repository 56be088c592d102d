package c.a.a;

// Stand-in for the material dialogs library's button enum: which of the dialog's three buttons.
public enum b_2 {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
