/*
 * The four callbacks an observer passed to Observable.subscribe implements.
 */
package rx.observable;

public interface Observer {

    void onSubscribe(xd.a_2 d);

    void onNext(Object value);

    void onError(Throwable e);

    void onComplete();
}
