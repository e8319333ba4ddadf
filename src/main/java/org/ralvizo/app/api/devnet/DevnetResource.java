/*
 * Exposes devnet controls over HTTP. Each endpoint hands a lambda to call, which answers 400
 * unless DevnetControl reports itself available, then runs the action and maps its outcome. A
 * returned Response passes through as is, and any other value becomes a 200 JSON body.
 * IllegalArgumentException, NoSuchElementException and IllegalStateException become 400, 404 and
 * 409 with the exception's message. Request checks throw inside the lambdas, so their errors
 * follow the same mapping. The genesis download zips the configured genesis and parameter files,
 * with systemStart rewritten in the shelley file.
 */
package org.ralvizo.app.api.devnet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.DevnetControl;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.config.NodeConfig;
import org.ralvizo.api.model.DevnetRollbackTarget;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.api.devnet.dto.EpochShiftRequest;
import org.ralvizo.app.api.devnet.dto.FundRequest;
import org.ralvizo.app.api.devnet.dto.RollbackRequest;
import org.ralvizo.app.api.devnet.dto.SnapshotRequest;
import org.ralvizo.app.api.devnet.dto.TimeAdvanceRequest;

/**
 * Devnet controls: faucet funding, snapshots, rollback, time and epochs, the genesis files. On a
 * run that is not a devnet every call is 400. Bad arguments are 400, unknown snapshots 404, and
 * what the node cannot do now (beyond the rollback window, producer stopped, maintenance running)
 * 409.
 */
@Path("/devnet")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.DEVNET, value = "true")
public class DevnetResource {
    /**
     * Used only by downloadGenesis to parse and re-serialize the shelley genesis JSON.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Inject
    DevnetControl devnetControl;
    @Inject
    NodeLifecycle nodeLifecycle;

    @POST
    @Path("/fund")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response fundAddress(FundRequest request) {
        return call(() -> {
            // A missing body, a missing field, or a zero or negative amount all lead to this one
            // 400.
            if (request == null || request.address() == null || request.ada() == null
                    || request.ada().signum() <= 0) {
                throw new IllegalArgumentException("address and a positive ada amount are required");
            }
            long lovelace;
            try {
                // One ada is 10^6 lovelace, so 1.5 becomes 1500000. For 1.0000001 a fraction
                // remains after the shift and longValueExact throws; it also throws for amounts
                // beyond the long range.
                lovelace = request.ada().movePointRight(6).longValueExact();
            } catch (ArithmeticException e) {
                throw new IllegalArgumentException("ada must be a whole number of lovelace (6 decimals at most)");
            }
            return devnetControl.fundAddress(request.address(), lovelace);
        });
    }

    @POST
    @Path("/snapshot")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createDevnetSnapshot(SnapshotRequest request) {
        // With no body, a null name is passed on to createSnapshot.
        return call(() -> devnetControl.createSnapshot(request == null ? null : request.name()));
    }

    @GET
    @Path("/snapshots")
    public Response listDevnetSnapshots() {
        return call(devnetControl::listSnapshots);
    }

    @POST
    @Path("/restore/{name}")
    public Response restoreDevnetSnapshot(@PathParam("name") String name) {
        return call(() -> devnetControl.restoreSnapshot(name));
    }

    @DELETE
    @Path("/snapshot/{name}")
    public Response deleteDevnetSnapshot(@PathParam("name") String name) {
        // Deleting yields no value, so the lambda returns a built 204, which call passes through
        // unchanged.
        return call(() -> {
            devnetControl.deleteSnapshot(name);
            return Response.noContent().build();
        });
    }

    @POST
    @Path("/rollback")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response rollback(RollbackRequest request) {
        // With no body, both target fields are null. This resource does not check that exactly one
        // of slot and blocks is set; that is left to DevnetControl.
        return call(() -> devnetControl.rollback(request == null ? new DevnetRollbackTarget(null, null)
                : new DevnetRollbackTarget(request.slot(), request.blocks())));
    }

    @POST
    @Path("/time/advance")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response advanceTime(TimeAdvanceRequest request) {
        return call(() -> {
            // Comparing the two null tests rejects both-set and both-unset bodies: slots=10 with
            // seconds absent passes, while neither set or both set gives 400.
            if (request == null || (request.slots() == null) == (request.seconds() == null)) {
                throw new IllegalArgumentException("exactly one of slots and seconds must be set");
            }
            return request.slots() != null ? devnetControl.advanceBySlots(request.slots())
                    : devnetControl.advanceBySeconds(request.seconds());
        });
    }

    @POST
    @Path("/epochs/shift")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response shiftEpochs(EpochShiftRequest request) {
        return call(() -> {
            // With no body the shift is zero epochs. The shift in seconds is computed before
            // shiftEpochs runs, and the LinkedHashMap keeps the JSON keys in insertion order.
            int epochs = request == null ? 0 : request.epochs();
            int seconds = devnetControl.epochShiftSeconds(epochs);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("epochs", epochs);
            body.put("shiftSeconds", seconds);
            body.put("result", devnetControl.shiftEpochs(epochs));
            return body;
        });
    }

    @POST
    @Path("/epochs/catch-up")
    public Response catchUpToWallClock() {
        return call(devnetControl::catchUpToWallClock);
    }

    /** The genesis files in force as a zip; the shelley genesis carries the systemStart in force. */
    @GET
    @Path("/genesis/download")
    @Produces("application/zip")
    public Response downloadGenesis() {
        return call(() -> {
            NodeConfig config = nodeLifecycle.getConfig();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // Only configured paths that name a regular file are zipped; the others are
                // skipped, so the zip can hold fewer than five entries.
                for (String file : Stream.of(config.getByronGenesisFile(), config.getShelleyGenesisFile(),
                        config.getAlonzoGenesisFile(), config.getConwayGenesisFile(),
                        config.getProtocolParametersFile()).filter(f -> f != null && Files.isRegularFile(Paths.get(f)))
                        .toList()) {
                    byte[] content = Files.readAllBytes(Paths.get(file));
                    // The shelley file is recognised by its path string being equal to the
                    // configured shelley path.
                    if (file.equals(config.getShelleyGenesisFile())) {
                        // The cast needs a JSON object at the top level. systemStart is
                        // overwritten with DevnetControl's current value, and the file is
                        // rewritten pretty-printed.
                        ObjectNode shelley = (ObjectNode) JSON.readTree(content);
                        shelley.put("systemStart", devnetControl.systemStart().toString());
                        content = JSON.writerWithDefaultPrettyPrinter().writeValueAsBytes(shelley);
                    }
                    // Entries are named by file name only; two configured files with the same name
                    // make putNextEntry throw a ZipException, which ends in a 409.
                    zip.putNextEntry(new ZipEntry(Paths.get(file).getFileName().toString()));
                    zip.write(content);
                    zip.closeEntry();
                }
            } catch (IOException e) {
                // Rethrowing as IllegalStateException makes call answer 409 with the I/O message.
                throw new IllegalStateException("cannot read the genesis files: " + e.getMessage(), e);
            }
            // The try-with-resources has closed the zip before toByteArray, so the archive is
            // complete.
            return Response.ok(bytes.toByteArray(), "application/zip")
                    .header("Content-Disposition", "attachment; filename=\"devnet-genesis.zip\"").build();
        });
    }

    /** 400 when not a devnet, else the value (200) or the error its exception means. */
    private Response call(Supplier<Object> action) {
        if (!devnetControl.isAvailable()) {
            return Responses.error(Response.Status.BAD_REQUEST,
                    "devnet controls need a devnet run (block producer on, dev mode): start with -Dquarkus.profile=devnet");
        }
        try {
            Object result = action.get();
            // Exceptions of any other type are not caught here and propagate.
            return result instanceof Response response ? response : Response.ok(result).build();
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, e.getMessage());
        } catch (NoSuchElementException e) {
            return Responses.error(Response.Status.NOT_FOUND, e.getMessage());
        } catch (IllegalStateException e) {
            return Responses.error(Response.Status.CONFLICT, e.getMessage());
        }
    }
}
