// Stand-in for the platform's cloud bus: in-process delivery to AbstractService beans on worker threads.
package org.fenlario.core.cloudbus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.fenlario.header.Service;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APISyncCallMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.query.APIQueryMessage;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

import static org.fenlario.core.Platform.operr;

public class CloudBusImpl implements CloudBus, ApplicationListener<ContextRefreshedEvent> {
    private static final CLogger logger = Utils.getLogger(CloudBusImpl.class);

    private final Map<String, Service> services = new ConcurrentHashMap<>();
    // message id -> the request and whoever waits for its answer (a send callback or the API layer)
    private final Map<String, Waiter> waiters = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloudbus-worker");
        t.setDaemon(true);
        return t;
    });
    private List<MarshalReplyMessageExtensionPoint> marshalers = new ArrayList<>();

    private static class Waiter {
        final NeedReplyMessage request;
        final Consumer<Message> onAnswer;

        Waiter(NeedReplyMessage request, Consumer<Message> onAnswer) {
            this.request = request;
            this.onAnswer = onAnswer;
        }
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        event.getApplicationContext().getBeansOfType(Service.class).values().forEach(this::registerService);
        marshalers = new ArrayList<>(event.getApplicationContext().getBeansOfType(MarshalReplyMessageExtensionPoint.class).values());
    }

    public void registerService(Service service) {
        services.put(service.getId(), service);
    }

    public Collection<Service> getServices() {
        return services.values();
    }

    /** Registers who receives the answer (reply or event) to msg; the first answer wins. */
    public void expectAnswer(NeedReplyMessage msg, Consumer<Message> onAnswer) {
        waiters.put(msg.getId(), new Waiter(msg, onAnswer));
    }

    /** Delivers msg to the service named by its service id, or answers it with an error when there is none. */
    public void route(Message msg) {
        Service service = msg.getServiceId() == null ? null : services.get(msg.getServiceId());
        if (service == null) {
            answerError(msg, operr("no service with id[%s] for message[%s]", msg.getServiceId(), msg.getClass().getName()));
            return;
        }
        workers.execute(() -> {
            try {
                service.handleMessage(msg);
            } catch (Throwable t) {
                logger.warn("unhandled exception from " + service.getId() + " on " + msg.getClass().getName(), t);
                answerError(msg, operr("unhandled exception: %s", t).withException(t));
            }
        });
    }

    /** Answers msg with an error: an event for an API message expecting one, otherwise a reply. */
    public void answerError(Message msg, ErrorCode err) {
        if (msg instanceof APIMessage && !(msg instanceof APISyncCallMessage) && !(msg instanceof APIQueryMessage)) {
            APIEvent evt = new APIEvent(msg.getId());
            evt.setError(err);
            publish(evt);
        } else {
            MessageReply reply = new MessageReply();
            reply.setError(err);
            reply(msg, reply);
        }
    }

    @Override
    public void send(NeedReplyMessage msg, CloudBusCallBack callback) {
        expectAnswer(msg, answer -> {
            try {
                callback.run((MessageReply) answer);
            } catch (Throwable t) {
                logger.warn("callback of " + msg.getClass().getName() + " threw", t);
            }
        });
        route(msg);
    }

    @Override
    public MessageReply call(NeedReplyMessage msg) {
        CompletableFuture<MessageReply> future = new CompletableFuture<>();
        send(msg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                future.complete(reply);
            }
        });
        return future.join();
    }

    @Override
    public void reply(Message request, MessageReply reply) {
        answer(request.getId(), reply);
    }

    @Override
    public void publish(APIEvent evt) {
        answer(evt.getApiId(), evt);
    }

    private void answer(String requestId, Message answer) {
        Waiter waiter = requestId == null ? null : waiters.remove(requestId);
        if (waiter == null) {
            logger.debug("nobody waits for the answer to message " + requestId);
            return;
        }
        for (MarshalReplyMessageExtensionPoint ext : marshalers) {
            if (ext.getReplyMessageClassForMarshalExtensionPoint().stream().anyMatch(c -> c.isInstance(answer))) {
                ext.marshalReplyMessageBeforeSending(answer, waiter.request);
            }
        }
        workers.execute(() -> waiter.onAnswer.accept(answer));
    }

    @Override
    public void dealWithUnknownMessage(Message msg) {
        answerError(msg, operr("unknown message[%s]", msg.getClass().getName()));
    }

    @Override
    public void replyErrorByMessageType(Message msg, String errorDetails) {
        answerError(msg, operr(errorDetails));
    }

    // single management node: every service id names the local service
    @Override
    public String makeLocalServiceId(String serviceId) {
        return serviceId;
    }

    @Override
    public void makeLocalServiceId(Message msg, String serviceId) {
        msg.setServiceId(makeLocalServiceId(serviceId));
    }

    @Override
    public void makeTargetServiceIdByResourceUuid(Message msg, String serviceId, String resourceUuid) {
        makeLocalServiceId(msg, serviceId);
    }

    @Override
    public void makeServiceIdByManagementNodeId(Message msg, String serviceId, String managementNodeId) {
        makeLocalServiceId(msg, serviceId);
    }
}
