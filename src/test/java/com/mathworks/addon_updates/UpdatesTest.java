/*
 * Drives Updates through the calls that the Add-On Manager makes (initialize, folderAdded,
 * folderRemoved, refresh, getLatest), and also calls UpdateNotificationClient directly. setUp
 * points the stubs' system properties into a temporary folder, so the helpers below can lay out
 * the notification messages, File Exchange metadata files and the support package file. The stub
 * UI prints "UI: ..." lines to System.out, and that output is captured in ui so the tests can
 * assert on it. Updates.getLatest is static and InstalledAddOnsCache is a singleton, so their
 * entries can outlast a test. Each test therefore uses identifiers that no other test uses.
 */
package com.mathworks.addon_updates;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.UpdateMetadata;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of {@link Updates} as the Add-On Manager calls them, over a message store, File Exchange metadata files
 * and a support package updates file in a temporary folder.
 */
class UpdatesTest
{
    /**
     * This fragment follows a version's closing quote. It names only GLNXA64 and the open release
     * range R2016a to "*".
     */
    private static final String COMPATIBLE = "\"platforms\": [\"GLNXA64\"], \"releases\": {\"start\": \"R2016a\", \"end\": \"*\"}";

    @TempDir
    Path dir;

    private final Updates updates = new Updates();
    /**
     * The stub UINotifierRegistry prints here through the autoflushing PrintStream set in setUp.
     */
    private final ByteArrayOutputStream ui = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @BeforeEach
    void setUp()
        throws IOException
    {
        // The stub ClientFactory throws when the store folder
        // <eps.notifications.dir>/<application> is missing, so the folder is created before any
        // test.
        Files.createDirectories(dir.resolve("notifications/addons"));
        System.setProperty("eps.notifications.dir", dir.resolve("notifications").toString());
        // The file: URL lets the stub AddonDownloader copy metadata files with URL.openStream.
        System.setProperty("addons.fileexchange.url", "file:" + dir.resolve("fileexchange"));
        // These properties are cleared so a test starts with no support package updates and
        // outside MATLAB Online unless it sets them itself.
        System.clearProperty("matlab.supportpackage.updates");
        System.clearProperty("matlab.online");
        System.setOut(new PrintStream(ui, true));
    }

    @AfterEach
    void tearDown()
    {
        System.setOut(stdout);
        System.clearProperty("matlab.online");
    }

    @Test
    void initializeOffersTheNewestCompatibleVersionWithItsMetadata()
        throws IOException
    {
        // Only 2.0.0 gets a metadata file, and the assertion expects 2.0.0. This passes over
        // 2.1.0, which starts at R2018a, and 3.0.0, which lists only WIN64.
        message("heatmap", "1.0.0\", " + COMPATIBLE,
            "2.0.0\", \"platforms\": [\"WIN64\", \"GLNXA64\"], \"releases\": {\"start\": \"R2016b\", \"end\": \"R2018a\"}",
            "2.1.0\", \"platforms\": [\"GLNXA64\"], \"releases\": {\"start\": \"R2018a\", \"end\": \"*\"}",
            "3.0.0\", \"platforms\": [\"WIN64\"], \"releases\": {\"start\": \"*\", \"end\": \"*\"}");
        metadata("heatmap", "2.0.0", "Toolbox");

        updates.initialize(new InstalledAddon[] {addon("heatmap", "1.0.0", "toolbox")});

        // The name "Heat Map" and the type "Toolbox" come from the metadata file, not from the
        // installed add-on ("installed heatmap", "toolbox").
        assertEquals("heatmap 2.0.0 \"Heat Map\" (Toolbox, COMMUNITY) download: https://example.com/heatmap.mltbx"
            + " licence: https://example.com/license.txt", String.valueOf(latest("heatmap")));
    }

    @Test
    void getLatestAddsSupportPackageUpdatesWithTheCachedName()
        throws IOException
    {
        // The cached name "Arduino Hardware" differs from "from MATLAB" in the updates file, so
        // the assertion shows which of the two names wins.
        InstalledAddOnsCache.getInstance().addInstalledAddon(new InstalledAddon("ML_ARDUINO", "Arduino Hardware", "17.2.0", "support_package", null));
        supportPackageUpdate("ML_ARDUINO");

        final UpdateMetadata update = latest("ML_ARDUINO");

        assertEquals("17.2.1", update.getVersion());
        assertTrue(update.toString().contains("\"Arduino Hardware\" (support_package, SUPPORT_PACKAGE)"), update.toString());
    }

    @Test
    void folderAddedAtTheUpdatesVersionRemovesTheUpdate()
        throws IOException
    {
        communityUpdate("plotter");
        updates.initialize(new InstalledAddon[] {addon("plotter", "1.0.0", "app")});

        // The added folder has the offered version 2.0.0, so the UI is told to drop the update.
        updates.folderAdded(addon("plotter", "2.0.0", "app"));

        // trim removes the line separator that println appends.
        assertEquals("UI: remove update plotter", ui.toString().trim());
        assertNull(latest("plotter"));
    }

    @Test
    void folderRemovedOfTheOnlyInstalledVersionRemovesTheUpdate()
        throws IOException
    {
        communityUpdate("solver");
        updates.initialize(new InstalledAddon[] {addon("solver", "1.0.0", "zip")});

        updates.folderRemoved(addon("solver", "1.0.0", "zip"));

        assertEquals("UI: remove update solver", ui.toString().trim());
        assertNull(latest("solver"));
    }

    @Test
    void refreshTellsTheUiTheRefreshedList()
        throws IOException
    {
        communityUpdate("mapper");

        // No initialize happens first. The UI line starts with Arrays.toString of the offered
        // updates, hence the "[".
        updates.refresh(new InstalledAddon[] {addon("mapper", "1.0.0", "toolbox")});

        assertTrue(ui.toString().startsWith("UI: refresh updates [mapper 2.0.0 \"Heat Map\""), ui.toString());
    }

    @Test
    void initializeLeavesOutSupportPackagesProductsOtherFileExchangeTypesAndAddOnsAtTheNewestVersion()
        throws IOException
    {
        // The excluded cases are the support_package and product types, metadata of type "Model",
        // and an add-on already at the offered 2.0.0. Each of them has a compatible message.
        for (final String identifier : new String[] {"sp", "product", "current"}) {
            communityUpdate(identifier);
        }
        message("model", "2.0.0\", " + COMPATIBLE);
        metadata("model", "2.0.0", "Model");

        updates.initialize(new InstalledAddon[] {addon("sp", "1.0.0", "support_package"), addon("product", "1.0.0", "product"),
            addon("model", "1.0.0", "toolbox"), addon("current", "2.0.0", "toolbox")});

        for (final String identifier : new String[] {"sp", "product", "model", "current"}) {
            assertNull(latest(identifier), identifier);
        }
    }

    @Test
    void matlabOnlineGetsNoSupportPackageUpdates()
        throws IOException
    {
        InstalledAddOnsCache.getInstance().addInstalledAddon(new InstalledAddon("ML_RASPI", "Raspberry Pi", "17.2.0", "support_package", null));
        supportPackageUpdate("ML_RASPI");
        // The stub MatlabPlatformUtil reads this property, and tearDown clears it again.
        System.setProperty("matlab.online", "true");

        assertNull(latest("ML_RASPI"));
    }

    @Test
    void withoutANotificationStoreThereAreNoUpdates()
        throws IOException
    {
        communityUpdate("offline");
        // Without this property the stub ClientFactory throws NotificationClientException. The
        // expected result is then an empty list, not an error.
        System.clearProperty("eps.notifications.dir");

        updates.initialize(new InstalledAddon[] {addon("offline", "1.0.0", "toolbox")});

        assertNull(latest("offline"));
    }

    @Test
    void theMessageIsReadFromLongContentAndNoVersionIsChosenWhenNoneFits()
        throws IOException
    {
        // The message only sets useLongContent. The versions come from the .long file beside it,
        // which the stub client returns through getLongContent.
        messageFile("long", "0001.json", "{\"useLongContent\": true}");
        messageFile("long", "0001.long", "{\"versions\": [{\"version\": \"4.0.0\", " + COMPATIBLE + "}]}");
        // The only version of unfit is limited to R2015a..R2016b, and the test expects that no
        // entry is made for unfit at all.
        message("unfit", "2.0.0\", \"platforms\": [\"GLNXA64\"], \"releases\": {\"start\": \"R2015a\", \"end\": \"R2016b\"}");

        final Map<String, UpdateInformation> informations =
            UpdateNotificationClient.getLatestUpdateInformations(new InstalledAddon[] {addon("long", "1.0.0", "app"), addon("unfit", "1.0.0", "app")});

        assertEquals("4.0.0", informations.get("long").getVersion());
        assertFalse(informations.containsKey("unfit"));
    }

    private static InstalledAddon addon(final String identifier, final String version, final String type)
    {
        // The name "installed <identifier>" differs from every name in the metadata and updates
        // files, so the assertions can tell where a name came from.
        return new InstalledAddon(identifier, "installed " + identifier, version, type, null);
    }

    private static UpdateMetadata latest(final String identifier)
    {
        // Does a linear scan of a fresh getLatest array and gives null when nothing matches.
        for (final UpdateMetadata update : Updates.getLatest()) {
            if (update.getIdentifier().equals(identifier)) {
                return update;
            }
        }
        return null;
    }

    /**
     * Writes the last message of the add-on's topic, listing the versions given as the text that follows "version": ".
     */
    private void message(final String identifier, final String... versions)
        throws IOException
    {
        // For example, message("x", "2.0.0\", " + COMPATIBLE) writes {"versions": [{"version":
        // "2.0.0", "platforms": ["GLNXA64"], "releases": {...}}]}. Each argument closes its own
        // version quote.
        messageFile(identifier, "0001.json", "{\"versions\": [{\"version\": \"" + String.join("}, {\"version\": \"", versions) + "}]}");
    }

    private void messageFile(final String identifier, final String fileName, final String content)
        throws IOException
    {
        // This is the topic path that TopicNameUtil builds, under the store created in setUp. The
        // stub client takes the .json file that comes last by name as the last message.
        final Path file = dir.resolve("notifications/addons/mw/addons/fileexchange/updates/v1/" + identifier + "/" + fileName);
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes());
    }

    private void metadata(final String identifier, final String version, final String type)
        throws IOException
    {
        // This is the <identifier>/<version>/metadata.json layout that the stub MetadataFileUtils
        // reads under addons.fileexchange.url.
        final Path file = dir.resolve("fileexchange/" + identifier + "/" + version + "/metadata.json");
        Files.createDirectories(file.getParent());
        Files.write(file, ("{\"name\": \"Heat Map\", \"type\": \"" + type + "\", \"downloadUrl\": \"https://example.com/heatmap.mltbx\","
            + " \"licenseAgreementUrl\": \"https://example.com/license.txt\"}").getBytes());
    }

    private void communityUpdate(final String identifier)
        throws IOException
    {
        // Writes one compatible version, 2.0.0, with metadata of type "toolbox".
        message(identifier, "2.0.0\", " + COMPATIBLE);
        metadata(identifier, "2.0.0", "toolbox");
    }

    private void supportPackageUpdate(final String identifier)
        throws IOException
    {
        final Path file = dir.resolve("supportpackage-updates.json");
        // installedVersion matches the 17.2.0 that the tests cache, and latestVersion 17.2.1 is
        // the version they expect.
        Files.write(file, ("[{\"identifier\": \"" + identifier + "\", \"installedVersion\": \"17.2.0\", \"latestVersion\": \"17.2.1\","
            + " \"name\": \"from MATLAB\", \"updateType\": \"SUPPORT_PACKAGE\"}]").getBytes());
        // The stub AddonsMatlabWorker reads this file with Gson when asked for support package
        // updates.
        System.setProperty("matlab.supportpackage.updates", file.toString());
    }
}
