/*
 * Calls getAttributeDefs on the attribute service with fixed arguments and prints the stack trace
 * of any PLException.
 */
package com.taltatro.test;

import com.taltatro.client.common.providers.ClientServiceProvider;
import com.taltatro.corba.common.PLException;

public class TestService {
    public static void main(String[] args) {
        try {
            ClientServiceProvider.getOMDService().getAttributeService().getAttributeDefs("",0L,0L);
        } catch (PLException e) {
            e.printStackTrace();
        }
    }
}
