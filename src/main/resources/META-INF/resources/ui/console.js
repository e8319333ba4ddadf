// Shared helpers of the console pages: the API prefix, fetches that never throw, and renderers
// that set text only, so no API value ever becomes markup.
const C = (() => {
    const prefixUrl = document.currentScript.dataset.prefix || '/ui/api-prefix.json';
    const OFF = 'app chain is disabled on this node';
    let prefix;
    let chain = ''; // '/chains/{id}' when several app chains run: the chain-less app-chain paths go to it

    /** GET a URL; resolves to {ok, status, data}, data being the parsed JSON (or the text when asked). */
    async function get(url, text) {
        try {
            const r = await fetch(url, {headers: {Accept: text ? 'text/plain' : 'application/json'}});
            const body = await r.text();
            if (text) return {ok: r.ok, status: r.status, data: body};
            try {
                return {ok: r.ok, status: r.status, data: JSON.parse(body)};
            } catch {
                return {ok: false, status: r.status, data: {error: r.statusText || 'not JSON'}};
            }
        } catch (e) {
            return {ok: false, status: 0, data: {error: 'no answer: ' + e.message}};
        }
    }

    /** GET a path under the API prefix that api-prefix.json gives. */
    async function api(path) {
        prefix ??= get(prefixUrl).then(r => r.data.apiPrefix);
        if (chain && path.startsWith('/app-chain/') && !path.startsWith('/app-chain/chains')) {
            path = '/app-chain' + chain + path.slice('/app-chain'.length);
        }
        return get((await prefix) + path);
    }

    function el(tag, text, cls) {
        const e = document.createElement(tag);
        if (text != null) e.textContent = text;
        if (cls) e.className = cls;
        return e;
    }

    function link(href, text) {
        const a = el('a', text);
        a.href = href;
        return a;
    }

    function cell(v) {
        return v == null ? '—' : Array.isArray(v) ? v.map(cell).join(', ')
            : typeof v === 'object' ? JSON.stringify(v) : String(v);
    }

    /** A two-column table of an object's fields; nested objects and lists of objects nest as tables. */
    function kv(obj) {
        const t = el('table');
        for (const [k, v] of Object.entries(obj ?? {})) {
            const tr = t.insertRow();
            tr.append(el('th', k));
            const nested = v && typeof v === 'object' && (!Array.isArray(v) || !v.length || typeof v[0] === 'object');
            tr.insertCell().append(!nested ? cell(v) : Array.isArray(v) ? table(v) : kv(v));
        }
        return t;
    }

    /** One row per item, columns from the first item's fields plus extra {label: item => text or node}. */
    function table(rows, extra = {}) {
        if (!rows?.length) return el('p', 'none yet', 'note');
        const cols = Object.keys(rows[0]);
        const t = el('table');
        const head = t.createTHead().insertRow();
        [...cols, ...Object.keys(extra)].forEach(c => head.append(el('th', c)));
        const body = t.createTBody();
        for (const r of rows) {
            const tr = body.insertRow();
            cols.forEach(c => tr.insertCell().append(cell(r[c])));
            Object.values(extra).forEach(f => tr.insertCell().append(f(r)));
        }
        return t;
    }

    function note(text, res) {
        const why = [res.status || null, res.data?.error].filter(x => x).join(': ');
        return el('p', `${text} (${why})`, 'note');
    }

    /**
     * Awaits a request and shows it in the element with that id: rendered when it succeeded, else a
     * plain note (missing for 404/503, the subsystem being off or the data absent). Resolves to it.
     */
    async function show(id, request, render = kv, missing) {
        const res = await request;
        document.getElementById(id).replaceChildren(res.ok ? render(res.data)
            : note((res.status === 404 || res.status === 503) && missing || 'could not load', res));
        return res;
    }

    /**
     * Shows the default app chain's status in #chain (with several chains, the first that
     * /app-chain/chains lists) and runs more(status) if it is on; else drops #more.
     */
    async function appChain(more) {
        let res = await api('/app-chain/status');
        const chains = res.status === 409 ? await api('/app-chain/chains') : null;
        if (chains?.ok && chains.data.length) {
            chain = '/chains/' + encodeURIComponent(chains.data[0].chainId);
            res = await api('/app-chain/status');
        }
        const on = res.ok && res.data.enabled !== false;
        document.getElementById('chain').replaceChildren(on ? kv(res.data) : note(OFF, res));
        on ? more(res.data) : document.getElementById('more').remove();
    }

    return {get, api, el, link, cell, kv, table, show, appChain};
})();
