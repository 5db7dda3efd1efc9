import senv.xload.ResourceEntry;
import senv.xload.XarResources;
import senv.xload.ZarResources;

/* Lists a XAR or ZAR archive, or writes one entry's bytes: XarList ARCHIVE [ENTRY] */
public class XarList {
	public static void main(String[] args) throws Exception {
		// A name ending exactly in .zar selects ZarResources; any other name is read as XAR.
		XarResources resources = args[0].endsWith(".zar") ? new ZarResources() : new XarResources();
		resources.resolve(args[0], "r");
		if (args.length > 1) {
			System.out.write(resources.getEntry(args[1]).getData());
			// Flush so the raw entry bytes are written out.
			System.out.flush();
		} else {
			System.out.println("version: " + resources.getVersion());
			for (ResourceEntry entry : resources.getEntrys())
				System.out.println((entry.isDirectory() ? "d " : "- ") + entry.getSize() + " " + entry.getName());
		}
		resources.close();
	}
}
