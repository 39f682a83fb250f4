// { "framework": "Vue" }
// bbdweex: the built-in Home page bundle (a placeholder until the upgrade server delivers one).
new Vue({
  el: '#root',
  render: function (h) {
    return h('div', { staticStyle: { flex: 1, alignItems: 'center', justifyContent: 'center' } }, [
      h('text', { staticStyle: { fontSize: '36px', color: '#333333' } }, ['DDLearn'])
    ]);
  }
});
