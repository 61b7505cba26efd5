// Stand-in for the ANet request interceptor (added with a.a.o.c_2.a): it may rewrite the request, then passes it on
// with chain.a(request, callback), which returns the callback once the reply has arrived.
package a.a.o;

public interface Interceptor {
    a_2 a(Chain chain);

    interface Chain {
        anet.channel.request.c_2 request();

        a_2 callback();

        a_2 a(anet.channel.request.c_2 request, a_2 callback);
    }
}
