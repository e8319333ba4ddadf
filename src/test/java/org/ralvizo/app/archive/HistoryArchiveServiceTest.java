package org.ralvizo.app.archive;

import static org.awaitility.Awaitility.await;

import io.smallrye.config.SmallRyeConfigBuilder;

import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ralvizo.runtime.assembly.Yano;
import org.ralvizo.runtime.assembly.YanoRuntimeTest;
import org.ralvizo.runtime.config.RollbackRetentionSettings;

class HistoryArchiveServiceTest {

    @Test
    void aRollbackTakesTheBlocksItUndidOutOfTheArchive(@TempDir Path storage, @TempDir Path history) {
        try (Yano node = YanoRuntimeTest.devnet(storage); HistoryArchiveService archive = new HistoryArchiveService(
                new SmallRyeConfigBuilder().withDefaultValue("yano.history.dir", history.toString()).build())) {
            node.config().globals().put(RollbackRetentionSettings.FINALITY_KEY, 1);
            archive.initialize(node);
            node.nodeLifecycle().start();
            await().atMost(Duration.ofSeconds(10)).until(() -> archive.archivedThroughBlock() >= 4);
            node.nodeLifecycle().stop();
            node.chainService().rollbackTo(2);
            await().atMost(Duration.ofSeconds(5)).until(() -> archive.archivedThroughBlock() == 2);
        }
    }
}
