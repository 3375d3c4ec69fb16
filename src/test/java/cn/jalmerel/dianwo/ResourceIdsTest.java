package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The build: every resource that aapt packaged has the number that the given R.java holds. */
public class ResourceIdsTest {

	@Test
	public void packagedIdsMatchRJava() throws Exception {
		int checked = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("aapt.symbols")))) {
			String[] parts = line.split(" ");
			if (parts[0].equals("int")) {
				int given = Class.forName("cn.jalmerel.dianwo.R$" + parts[1]).getField(parts[2]).getInt(null);
				assertEquals(parts[1] + "/" + parts[2], Integer.toHexString(given), parts[3].substring(2));
				checked++;
			}
		}
		assertEquals(true, checked > 100);
	}
}
