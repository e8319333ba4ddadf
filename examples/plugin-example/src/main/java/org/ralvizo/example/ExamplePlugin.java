/*
 * Registers an example bundle with the node. It counts applied blocks through an event listener,
 * keeps notes posted over HTTP and rejects oversized transactions. The block counter and the notes
 * list are shared between the listener, the route handlers and the validator, which may run on
 * different threads. That is why the counter is atomic and the notes list is copy-on-write. Both
 * settings are read once, when an instance is built, and stay fixed for its lifetime.
 */
package org.ralvizo.example;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.plugin.TxValidator;
import org.ralvizo.api.plugin.YanoPlugin;
import org.ralvizo.api.plugin.domain.DomainApiResponse;
import org.ralvizo.api.plugin.domain.DomainHttpMethod;
import org.ralvizo.api.plugin.domain.DomainRoute;

/**
 * An example bundle, "example": counts the blocks the node applies, keeps notes (posting one needs
 * the key plugin-example.api-key, default "example-key") and refuses transactions whose CBOR is
 * longer than plugin-example.max-tx-bytes (default 16384).
 */
public class ExamplePlugin implements YanoPlugin {
    /**
     * Every instance reads the configuration when it is constructed, so later configuration
     * changes do not reach an instance that already exists.
     */
    private final Config config = ConfigProvider.getConfig();
    /**
     * This value is placed in the POST /notes route's key set below; when the property is absent
     * the fixed default is used.
     */
    private final String apiKey = config.getOptionalValue("plugin-example.api-key", String.class).orElse("example-key");
    /**
     * This value is compared inclusively against the transaction's CBOR length, so with the
     * default a 16384-byte transaction passes and a 16385-byte one is refused.
     */
    private final int maxTxBytes = config.getOptionalValue("plugin-example.max-tx-bytes", Integer.class).orElse(16384);
    /**
     * Only the block listener increments this counter, and GET /hello reads it; being atomic, it
     * needs no lock.
     */
    private final AtomicLong blocks = new AtomicLong();
    /**
     * Notes are only ever appended in this class, never removed, so an index that was once below
     * size() stays valid. That lets GET read the list without the lock.
     */
    private final List<String> notes = new CopyOnWriteArrayList<>();

    @Override
    public String bundleId() {
        return "example";
    }

    @Override
    public String version() {
        return "0.1.0";
    }

    @Override
    public int apiMajor() {
        return API_MAJOR;
    }

    @Override
    public int apiLevel() {
        return API_LEVEL;
    }

    /** GET /hello?name=..., POST /notes (key needed), GET /notes/{index}. */
    @Override
    public List<DomainRoute> routes() {
        // Each call builds fresh route objects, but they all close over the same counter and
        // notes, so every copy shares state. For example, a GET /hello with no name after three
        // applied blocks answers "hello world, 3 blocks seen".
        return List.of(
                new DomainRoute(DomainHttpMethod.GET, "/hello", Set.of(), request -> DomainApiResponse.of(200, "text/plain",
                        "hello " + Objects.requireNonNullElse(request.queryParam("name"), "world") + ", "
                                + blocks.get() + " blocks seen")),
                new DomainRoute(DomainHttpMethod.POST, "/notes", Set.of(apiKey), request -> {
                    synchronized (notes) { // the index answered is this note's, not one posted at the same time
                        // The body bytes are decoded as UTF-8. Malformed sequences become
                        // replacement characters rather than an error.
                        notes.add(new String(request.body(), StandardCharsets.UTF_8));
                        // Because the add and this size() read happen under the same lock, size()
                        // - 1 is the index of this note. For example, the first note posted gets
                        // "note 0".
                        return DomainApiResponse.of(201, "text/plain", "note " + (notes.size() - 1));
                    }
                }),
                new DomainRoute(DomainHttpMethod.GET, "/notes/{index}", Set.of(), request -> {
                    // The path parameter is parsed as a decimal int.
                    int index = Integer.parseInt(request.pathParams().get("index"));
                    // The range check turns a negative or too-large index into a 404 instead of an
                    // exception from get(). For example, with two notes stored, indexes 0 and 1
                    // answer 200 and 2 answers "no note 2".
                    return index >= 0 && index < notes.size() ? DomainApiResponse.of(200, "text/plain", notes.get(index))
                            : DomainApiResponse.error(404, "no note " + index);
                }));
    }

    @Override
    public List<NodeEventListener> eventListeners() {
        // The listener overrides only onBlockApplied and inherits the interface's other callbacks
        // unchanged.
        return List.of(new NodeEventListener() {
            @Override
            public void onBlockApplied(BlockInfo block) {
                blocks.incrementAndGet();
            }
        });
    }

    @Override
    public Map<String, TxValidator> txValidators() {
        // An empty Optional accepts the transaction, and a present message refuses it. The message
        // reports the actual length and the configured limit.
        return Map.of("max-tx-size", tx -> tx.txCbor().length <= maxTxBytes ? Optional.empty()
                : Optional.of("transaction is " + tx.txCbor().length + " bytes; the example bundle takes at most " + maxTxBytes));
    }
}
