/**
 * Holds one CalcParser, created anew each time a Main is constructed.
 */
public class Main {
	CalcParser parser = new CalcParser();
}
