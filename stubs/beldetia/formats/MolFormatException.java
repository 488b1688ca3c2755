// Stand-in for the toolkit's MolFormatException: reports input the CDK-backed readers cannot handle.
package beldetia.formats;

import java.io.IOException;

public class MolFormatException extends IOException {

    public MolFormatException(String message) {
        super(message);
    }
}
