/*
 * Standalone entry point that only prints a fixed line to standard output.
 */
package galrelix.epicureanapp;

public class testinterface {
	public static void main(String[] args) {
		System.out.println("haha");
	}

}
