package hls.epicurean.app.shared;

/**
 * This class provides methods for verifying whether or not
 * user input is in the correct format.
 */

public class FieldVerifier {

  /**
   * Verifies that the specified name is valid for our service.
   * 
   * @param name the name to validate
   * @return true if valid, false if invalid
   */
  public static boolean isValidName(String name) {
    if (name == null) {
      return false;
    }
    // Only names longer than three characters pass, so "abcd" is the shortest valid one.
    return name.length() > 3;
  }
}
